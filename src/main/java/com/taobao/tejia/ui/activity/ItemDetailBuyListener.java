package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.b_2;
import com.taobao.statistic.c_2;
import com.taobao.tejia.model.item.ItemData;

final class ItemDetailBuyListener implements View.OnClickListener {
    
    private ItemDetailActivity activity;
    
    ItemDetailBuyListener(ItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        b_2.a(c_2.Button, "clickbuy");
        
        // The item comes from the view's tag. With no tag the click is still logged but nothing
        // opens.
        ItemData itemData = (ItemData) v.getTag();
        if (itemData != null) {
            // pendingItem is set before openBuyPage so the activity holds the item during that
            // call.
            activity.pendingItem = itemData;
            activity.openBuyPage(itemData);
        }
    }

}
