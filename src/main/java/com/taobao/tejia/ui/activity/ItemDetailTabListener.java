/*
 * Logs which item detail tab was clicked, then selects it in both the tab group and the fragment
 * switcher using the clicked view's id.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

final class ItemDetailTabListener implements View.OnClickListener{

    private ItemDetailActivity activity;
    
    ItemDetailTabListener(ItemDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_detail) {
            StatLogger.logEvent(EventType.Button, "clickdetails");
        } else if (id == R.id.item_rate) {
            StatLogger.logEvent(EventType.Button, "clickratings");
        } else {
            StatLogger.logEvent(EventType.Button, "clickparameters");
        }
        
        activity.tabGroup.select(id);
        activity.fragmentSwitcher.select(id);
    }

}
