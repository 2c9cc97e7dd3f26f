/*
 * Asks the user to confirm leaving the app, using the two dialog listeners the settings activity
 * holds.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.android.tejia.DialogUtil;

/**
 * 退出应用，弹出确认对话框
 */
final class ExitClickListener implements View.OnClickListener {
	private SettingNotiAndCacheActivity settingsActivity;

	ExitClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
	}

	@Override
	public void onClick(View v) {
		// The confirm listener and the cancel listener both come from the activity, so whatever it
		// has assigned to them decides what each button does.
		DialogUtil.showConfirmDialog("确定要退出吗", settingsActivity,
				settingsActivity.confirmDialogListener, settingsActivity.cancelDialogListener);
	}
}
