/*
 * Opens the buy page for the item carried in the clicked view's tag, storing it in the activity's
 * pendingItem first.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.model.item.ItemData;

final class ItemDetailBuyListener implements View.OnClickListener {
    
    private ItemDetailActivity activity;
    
    ItemDetailBuyListener(ItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StatLogger.logEvent(EventType.Button, "clickbuy");
        
        ItemData itemData = (ItemData) v.getTag();
        // A view with no tag does nothing.
        if (itemData != null) {
            activity.pendingItem = itemData;
            activity.openBuyPage(itemData);
        }
    }

}
