/*
 * Handles the settings screen's "about us" tap: it records a button event and then opens
 * AboutUsActivity from the settings activity through CommonUtils.startActivityWithAnim.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;

/**
 * 关于
 */
final class AboutUsClickListener implements View.OnClickListener {
	private SettingNotiAndCacheActivity settingsActivity;

	AboutUsClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		// The click is logged before navigation, so the event is recorded even when starting the
		// activity fails.
		StatLogger.logEvent(EventType.Button, "Clickaboutus");
		CommonUtils.startActivityWithAnim(settingsActivity, new Intent(
				settingsActivity, AboutUsActivity.class), 1);
	}
}
