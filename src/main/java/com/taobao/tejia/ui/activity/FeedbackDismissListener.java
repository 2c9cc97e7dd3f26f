package com.taobao.tejia.ui.activity;

import android.view.View;

final class FeedbackDismissListener implements View.OnClickListener {
    
    private FeedbackActivity activity;

    /**
     * Only the second argument is kept; it is passed with 1 to finishWithAnimation on click.
     */
    FeedbackDismissListener(FeedbackActivity owner, FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.taobao.statistic.module.util.CommonUtils.finishWithAnimation(activity, 1);
    }

}
