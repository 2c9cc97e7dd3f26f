package com.taobao.tejia.ui.activity;

import android.view.View;

final class ItemDetailDismissListener implements View.OnClickListener {

    private ItemDetailActivity activity;

    ItemDetailDismissListener(ItemDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the activity and 1 to finishWithAnimation, the same call FeedbackDismissListener makes.
     */
    @Override
    public final void onClick(View v) {
        com.taobao.statistic.module.util.CommonUtils.finishWithAnimation(activity, 1);
    }

}
