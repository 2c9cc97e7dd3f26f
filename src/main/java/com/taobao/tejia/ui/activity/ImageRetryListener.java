/*
 * Click handler set on each picture view that ItemDetailLoadTask puts in the banner. It reloads a
 * picture only when that picture failed to load.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.ui.view.LoadingImageView;

final class ImageRetryListener implements View.OnClickListener {
    private ItemDetailLoadTask loader;

    ImageRetryListener(ItemDetailLoadTask loadTask) {
        this.loader = loadTask;
    }

    @Override
    public final void onClick(View v) {
        // Views of other types, and pictures that loaded fine, are ignored.
        if ((v instanceof LoadingImageView)) {
            LoadingImageView loadingImageView = (LoadingImageView) v;
            if (loadingImageView.isFailed()) {
                // The tag holds the picture URL that ItemDetailLoadTask set with setTag. It is
                // loaded again with the same suffix as the first attempt.
                loader.activity.imageManager.loadImage((String) loadingImageView.getTag(), loadingImageView, DisplayUtil.getPicSuffixAlt());
            }
        }
    }
}
