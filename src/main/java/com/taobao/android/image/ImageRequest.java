/*
 * Holds one image load request: URL, target view and cache flag. No constructor here sets width or
 * height, so they start at zero.
 */
package com.taobao.android.image;

import android.widget.ImageView;

final class ImageRequest
{
    boolean useCache;
    int width;
    int height;
    String url;
    ImageView view;

    public ImageRequest(ImageManager manager)
    {
    }

    public ImageRequest(ImageManager manager, String url, ImageView view, boolean useCache)
    {
        this.url = url;
        this.view = view;
        this.useCache = useCache;
    }
}
