/*
 * Offers a share sheet for the app, carrying the subject and text taken from string resources.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

/**
 * 分享应用
 */
final class ShareClickListener implements View.OnClickListener {
	private SettingNotiAndCacheActivity settingsActivity;

	ShareClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		StatLogger.logEvent(EventType.Button, "Clickshare");
		Intent share = new Intent(Intent.ACTION_SEND);
		// A text/plain type lets every app that accepts plain text appear in the chooser.
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,
				settingsActivity.getString(R.string.setting_share_subject));
		share.putExtra(Intent.EXTRA_TEXT,
				settingsActivity.getString(R.string.setting_share_content));
		// The NEW_TASK flag is set on the inner share intent, not on the chooser intent that is
		// started.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// createChooser makes the system show a picker titled by setting_share_friends, rather
		// than reusing a default app.
		settingsActivity.startActivity(Intent.createChooser(share, settingsActivity
				.getString(R.string.setting_share_friends)));
	}
}
