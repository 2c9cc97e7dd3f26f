/*
 * Starts an app update check when tapped, logging the tap and running AppUpdateCheckTask with the
 * stored activity.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;

import com.taobao.statistic.StatLogger;

/**
 * 检查更新，Check是否存在新版本,直接进入AppUpdateCheckTask
 */
final class CheckUpdateClickListener implements View.OnClickListener {
	private Activity activity;

	CheckUpdateClickListener(AboutUsActivity aboutUsActivity, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		StatLogger.logInfo("Checkupdate");
		// AsyncTask instances run only once, so a new task is created for every tap.
		new AppUpdateCheckTask(activity).execute();
	}
}
