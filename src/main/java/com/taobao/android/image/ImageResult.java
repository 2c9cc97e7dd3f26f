/*
 * Carries a finished download back to the UI thread; bitmap stays null on failure.
 */
package com.taobao.android.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageResult
{
    Bitmap bitmap;
    ImageView view;
    String url;

    ImageResult(ImageManager imageManager)
    {
    }
}
