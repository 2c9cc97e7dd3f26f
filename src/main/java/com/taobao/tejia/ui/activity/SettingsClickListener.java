/*
 * Closes the stored activity with the shared exit animation when tapped.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * 返回
 */
final class SettingsClickListener implements View.OnClickListener {
	private Activity activity;

	SettingsClickListener(SettingNotiAndCacheActivity settingsActivity,
                          Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        CommonUtils.finishWithAnimation(activity, 1);
	}
}
