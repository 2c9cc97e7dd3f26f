package com.taobao.tejia.ui.component;

/**
 * 分类项：id为url，名称为title，图标为description，按下时的图标为extra (as CategoryManager fills PromoInfo)
 */
public final class Category {
    private final String iconUrl;
    private final String name;
    private final String iconPressUrl;
    private final String id;

    public Category(CategoryPicker picker, String url, String title, String description, String extra) {
        this.id = url;
        this.name = title;
        this.iconUrl = description;
        this.iconPressUrl = extra;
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
