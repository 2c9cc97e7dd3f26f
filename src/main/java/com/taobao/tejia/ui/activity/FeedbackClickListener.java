/*
 * Handles the feedback tap on the settings screen: it logs a button event and then opens
 * FeedbackActivity from the settings activity with the shared animated transition.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;

/**
 * 反馈
 */
final class FeedbackClickListener implements View.OnClickListener {
	private SettingNotiAndCacheActivity settingsActivity;

	FeedbackClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		// The event is logged before navigation, so every tap is counted even if starting the
		// activity fails.
		StatLogger.logEvent(EventType.Button, "Clickfeedback");
		CommonUtils.startActivityWithAnim(settingsActivity, new Intent(
				settingsActivity, FeedbackActivity.class), 1);
	}
}
