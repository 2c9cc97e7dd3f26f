/*
 * Opens the recommended-apps page: it logs the tap and starts MoreDetailActivity with a title
 * resource and the AppConfig.appsUrl address as extras.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;

/**
 * 应用推荐
 */
final class RecommendationsClickListener implements View.OnClickListener {
	private SettingNotiAndCacheActivity settingsActivity;

	RecommendationsClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		StatLogger.logEvent(EventType.Button, "Clickrecommendations");
		// The title is put as a string resource id, an int, so the receiver must read it as an int
		// extra rather than a string.
		CommonUtils.startActivityWithAnim(settingsActivity, new Intent(
				settingsActivity, MoreDetailActivity.class).putExtra(
                AppConfig.headTitleKey, R.string.appcommend_title)
                .putExtra(AppConfig.webUrlKey, AppConfig.appsUrl), 1);
	}
}
