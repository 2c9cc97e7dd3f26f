/*
 * Handles the clear-cache button: it logs the tap and asks for confirmation. The actual wipe
 * happens in ClearCacheConfirmListener, created once here and reused for every dialog.
 */
package com.taobao.tejia.ui.activity;

import android.content.DialogInterface;
import android.view.View;

import com.taobao.android.tejia.DialogUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

/**
 * 清除缓存
 */
final class ClearCacheClickListener implements View.OnClickListener {
	/**
	 * Package-visible so that ClearCacheConfirmListener can reach the activity through this owner.
	 */
	final SettingNotiAndCacheActivity settingsActivity;
	private DialogInterface.OnClickListener wipeListener;

	ClearCacheClickListener(SettingNotiAndCacheActivity settingsActivity) {
		this.settingsActivity = settingsActivity;
		wipeListener = new ClearCacheConfirmListener(this);
	}

	@Override
	public void onClick(View v) {
		StatLogger.logEvent(EventType.Button, "Clickwipe");
		// A null cancel listener is passed, so declining does nothing extra here.
		DialogUtil.showConfirmDialog(
				settingsActivity.getString(R.string.confirm_clear_cache),
				settingsActivity, wipeListener, null);
	}
}
