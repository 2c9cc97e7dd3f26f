/*
 * Opens the detail screen for a tapped product half, reading the ViewHolder that setupItemView
 * stored as its tag and the product bindItem put in it. Mixed-price and group adapters add
 * from_which_page 1, and the card adapter switches to TrialItemDetailActivity with only the trial
 * id.
 */
package com.taobao.tejia.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.activity.ItemDetailActivity;
import com.taobao.tejia.ui.activity.TrialItemDetailActivity;

final class ItemClickListener implements View.OnClickListener {
    private ProductListAdapter adapter;

    ItemClickListener(ProductListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        StatLogger.logInfo("Enterdetail");
        Intent itemIntent = new Intent(this.adapter.context, ItemDetailActivity.class);
        ViewHolder vh = (ViewHolder) v.getTag();
        itemIntent.putExtra("ITEM_KEY", vh.product);
        if ((this.adapter instanceof MixedPriceAdapter) || (this.adapter instanceof GroupListAdapter)) {
            itemIntent.putExtra("from_which_page", 1);
        } else if (this.adapter instanceof ProductCardAdapter) {
            // A new Intent here drops the ITEM_KEY extra added above.
            itemIntent = new Intent(this.adapter.context, TrialItemDetailActivity.class);
            itemIntent.putExtra("TRIAL_ITEM_ID", vh.product.tryItemId);
        }
        // The adapter's context must be an Activity or this cast fails.
        CommonUtils.startActivityWithAnim((Activity) this.adapter.context, itemIntent, 1);
    }
}
