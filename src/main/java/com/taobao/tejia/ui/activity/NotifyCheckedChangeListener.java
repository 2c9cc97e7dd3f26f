/*
 * Saves the notification switch to private SharedPreferences and starts or stops AlarmService to
 * match. It acts only when the switch state differs from the activity's cached notificationOn, and
 * it updates that cache after writing. Each real change also logs an event and shows a toast.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;
import com.taobao.tejia.data.NotificationManager;
import com.taobao.tejia.service.AlarmService;

/**
 * 将提醒开关保存到本地偏好设置
 */
final class NotifyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private SettingNotiAndCacheActivity settingsActivity;

	NotifyCheckedChangeListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean s) {
		// The state is read from notificationSwitch itself rather than from the callback's
		// arguments.
		Boolean isChecked = settingsActivity.notificationSwitch.isChecked();
		// Skips repeated callbacks with an unchanged state, so preferences are not rewritten and
		// the service is not started or stopped twice.
		if (settingsActivity.notificationOn != isChecked) {
			NotificationManager.getInstance();
			SharedPreferences preferences = TApplication
					.getContext().getSharedPreferences(
							"SP_NOTIFY_KEY", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("NOTIFY_AT_TEN_OCLOCK", isChecked);
			// commit writes synchronously before the service is started or stopped, so the stored
			// flag is already in place.
			editor.commit();
			// The cache is updated only after the preference is saved, which keeps the two in step
			// for the next comparison.
			settingsActivity.notificationOn = isChecked;
			if (isChecked) { // 提醒 已启动
				StatLogger.logEvent(EventType.Button, "Setalert");
				ViewUtil
						.showToast(
								settingsActivity,
								R.string.setting_toast_notify_turn_on);
				// Turning on starts AlarmService; turning off stops it with an Intent for the same
				// class.
				settingsActivity.startService(new Intent(settingsActivity,
						AlarmService.class));
			} else {
				StatLogger.logEvent(EventType.Button, "Cancelalert");
				ViewUtil
						.showToast(
								settingsActivity,
								R.string.setting_toast_notify_turn_off);
				settingsActivity.stopService(new Intent(settingsActivity,
						AlarmService.class));
			}
		}
	}
}
