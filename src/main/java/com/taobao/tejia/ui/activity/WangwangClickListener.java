/*
 * Click handler for the seller chat icon on the item detail screen. It logs the click and opens
 * the shop page for the item when a user is logged in. Otherwise it starts login first.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.model.item.ItemData;

final class WangwangClickListener implements View.OnClickListener {
    private ItemDetailLoadTask loader;

    private ItemData item;

    WangwangClickListener(ItemDetailLoadTask loadTask, ItemData itemData) {
        this.loader = loadTask;
        // The ItemData is the one from the load that created this listener.
        this.item = itemData;
    }

    @Override
    public final void onClick(View v) {
        StatLogger.logInfo("clickaliwangwang");
        boolean isLogin = false;
        if (TejiaApplication.getCurrentUser() != null) {
            isLogin = true;
        }
        if (!isLogin) {
            // The item is stored on the activity as pendingItem before login starts with request
            // code 43115.
            loader.activity.pendingItem = this.item;
            CommonUtils.startLoginActivity(loader.activity, 43115);
        } else {
            // A logged-in user goes straight to openShopPage with the same item.
            loader.activity.openShopPage(this.item);
        }
    }
}
