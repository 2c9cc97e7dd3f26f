/*
 * Click handler on the item detail error view that shows the loading state and starts a new
 * ItemDetailLoadTask for the activity's item.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class RetryLoadListener implements View.OnClickListener {
    private ItemDetailLoadTask loader;

    RetryLoadListener(ItemDetailLoadTask loadTask) {
        this.loader = loadTask;
    }

    @Override
    public final void onClick(View v) {
        loader.activity.progressHelper.showLoading();
        // A new task is created because an AsyncTask instance can be executed only once.
        new ItemDetailLoadTask(loader.activity).execute(new String[] { String.valueOf(loader.activity.item.tryItemId) });
    }
}
