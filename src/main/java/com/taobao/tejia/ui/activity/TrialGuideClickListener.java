/*
 * Opens the trial application rules: it logs the tap and starts TrialGuideActivity with a title
 * resource and AppConfig.tryRulesUrl as extras.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;

/**
 * 申请规则
 */
final class TrialGuideClickListener implements View.OnClickListener {
	private TejiaActivity activity;

	TrialGuideClickListener(TejiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StatLogger.logInfo("TrialGuide");
		// As with the recommendations page, the title travels as an int resource id, and the
		// transition uses animation 2 rather than 1.
		CommonUtils.startActivityWithAnim(activity, new Intent(
				activity, TrialGuideActivity.class).putExtra(
                AppConfig.headTitleKey, R.string.trial_guide_title)
                .putExtra(AppConfig.webUrlKey, AppConfig.tryRulesUrl), 2);
	}
}
