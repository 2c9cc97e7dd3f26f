/*
 * Tracks low-battery and battery-okay broadcasts for AgooService. Each event flips a flag that the
 * service reads when choosing a receive mode, then asks the service to restart any registered
 * client whose mode no longer matches.
 */
package android.taobao.agoo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.agoo.util.AgooLog;
import android.text.TextUtils;

class AgooService$BatteryReceiver extends BroadcastReceiver {

	final AgooService agooService;

	/**
	 * Volatile so service code reading it sees the latest broadcast; it stays true until a
	 * low-battery event arrives.
	 */
	private volatile boolean mBatteryOK = true;

	AgooService$BatteryReceiver(final AgooService agooService) {
		this.agooService = agooService;
	}

	public boolean getBatteryOK() {
		return mBatteryOK;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(action, Intent.ACTION_BATTERY_LOW)) {
			AgooLog.Logd("AgooService", "ACTION_BATTERY_LOW");
			mBatteryOK = false;
			agooService.restartAll(false);
		} else if (TextUtils.equals(action, Intent.ACTION_BATTERY_OKAY)) {
			AgooLog.Logd("AgooService", "ACTION_BATTERY_OKAY");
			mBatteryOK = true;
			agooService.restartAll(false);
		}
	}

}
