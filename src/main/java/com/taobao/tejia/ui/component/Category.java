/*
 * Immutable value for one category. The constructor sets the id, display name, normal icon URL and
 * pressed icon URL once, and the getters return them unchanged.
 */
package com.taobao.tejia.ui.component;

/**
 * 分类项：id为catId，名称为name，图标为iconUrl，按下时的图标为iconPressUrl (as CategoryManager fills PromoInfo)
 */
public final class Category {
    private final String iconUrl;
    private final String name;
    private final String iconPressUrl;
    private final String id;

    /**
     * catId becomes the value getId returns.
     */
    public Category(CategoryPicker picker, String catId, String name, String iconUrl, String iconPressUrl) {
        this.id = catId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.iconPressUrl = iconPressUrl;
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

    /**
     * The icon shown while the item is pressed, as opposed to getIconUrl's normal icon.
     */
    public final String getIconPressUrl() {
        return iconPressUrl;
    }
}
