/*
 * Routes a banner tap: links that UrlMatcher recognises as item pages open ItemDetailActivity with
 * a TrialItem holding only the parsed id, and any other non-empty link opens BannerWebViewActivity
 * with the URL. A null or empty tag does nothing.
 */
package com.taobao.tejia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.constant.UrlMatcher;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.activity.BannerWebViewActivity;
import com.taobao.tejia.ui.activity.ItemDetailActivity;

/**
 * Handles banner taps. The tag holds the link string taken from SkuProperty.link in getView.
 */
final class BannerClickListener implements View.OnClickListener {
    /**
     * Supplies the context, which must be an Activity for the casts below.
     */
    private ProductListAdapter adapter;

    BannerClickListener(ProductListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        StatLogger.logInfo("Clickbanner");
        // The tag is cast to String, so any other tag type throws ClassCastException here.
        if (!(v.getTag() == null || StringUtil.isEmpty((String) v.getTag()))) {
            String url = (String) v.getTag();
            if (UrlMatcher.isItemUrl(url)) {
                Intent itemIntent = new Intent(this.adapter.context, ItemDetailActivity.class);
                TrialItem item = new TrialItem();
                item.tryItemId = UrlMatcher.getItemId(url);
                // An id of 0 opens nothing, so the tap is dropped without feedback.
                if (item.tryItemId != 0) {
                    itemIntent.putExtra("ITEM_KEY", item);
                    CommonUtils.startActivityWithAnim((Activity) this.adapter.context, itemIntent, 1);
                }
            } else {
                Intent webIntent = new Intent(this.adapter.context, BannerWebViewActivity.class);
                webIntent.putExtra(AppConfig.webUrlKey, url);
                CommonUtils.startActivityWithAnim((Activity) this.adapter.context, webIntent, 1);
            }
        }
    }
}
