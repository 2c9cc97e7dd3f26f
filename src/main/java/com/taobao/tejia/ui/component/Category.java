package com.taobao.tejia.ui.component;

/**
 * 分类项：id为extra，名称为title，图标为url，按下时的图标为description
 */
public final class Category {
    private final String iconUrl;
    private final String name;
    private final String iconPressUrl;
    private final String id;

    public Category(CategoryPicker picker, String url, String title, String description, String extra) {
        this.iconUrl = url;
        this.name = title;
        this.iconPressUrl = description;
        this.id = extra;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getIconPressUrl() {
        return iconPressUrl;
    }
}
