/*
 * Toggles the start reminder for the detail screen's item. The saved state goes through
 * countdownController. Views, toast and button text change only when the save succeeds.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

final class ReminderToggleListener implements View.OnClickListener {
    private ItemDetailActivity activity;

    ReminderToggleListener(ItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The requested state is the opposite of the current selection. When saveItem returns
        // false, nothing changes and no toast appears.
        if (activity.countdownController.saveItem(activity.item, !v.isSelected())) {
            v.setSelected(!v.isSelected());
            // The bottom bar and the buy button mirror the clicked view's new selected state.
            activity.bottomBar.setSelected(v.isSelected());
            activity.buyButton.setSelected(v.isSelected());
            if (v.isSelected()) {
                ViewUtil.showToast(activity, R.string.notify_successful);
                activity.buyButton.setText("取消提醒");
                StatLogger.logEvent(EventType.Button, "clickcancelalert");
            } else {
                ViewUtil.showToast(activity, R.string.notify_canceled);
                activity.buyButton.setText("开抢提醒");
                StatLogger.logEvent(EventType.Button, "clicksetalert");
            }
        }
    }
}
