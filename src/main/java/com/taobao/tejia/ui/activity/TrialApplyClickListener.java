/*
 * Closes the trial-success list screen with the shared exit animation.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * 返回
 */
final class TrialApplyClickListener implements View.OnClickListener {
	private TrialApplySuccessListActivity activity;

	TrialApplyClickListener(TrialApplySuccessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        CommonUtils.finishWithAnimation(activity, 1);
	}
}
