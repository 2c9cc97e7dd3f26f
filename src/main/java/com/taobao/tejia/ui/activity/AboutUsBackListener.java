/*
 * Click handler that closes the Activity given to its constructor through
 * CommonUtils.finishWithAnimation, passing 1.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class AboutUsBackListener implements View.OnClickListener {
    private Activity activity;

    AboutUsBackListener(AboutUsActivity aboutUsActivity, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The closed Activity is the second constructor argument, not the AboutUsActivity.
        CommonUtils.finishWithAnimation(activity, 1);
    }
}
