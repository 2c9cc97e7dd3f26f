/*
 * Watches connectivity changes. Once Wi-Fi or mobile data reports CONNECTED, it schedules a single
 * delayed restart of all AgooService clients through the service handler. Wi-Fi is checked first
 * and returns as soon as it is connected; otherwise mobile is checked.
 */
package android.taobao.agoo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.taobao.agoo.util.AgooLog;

class AgooService$NetworkReceiver extends BroadcastReceiver {

	final AgooService agooService;

	AgooService$NetworkReceiver(final AgooService agooService) {
		this.agooService = agooService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String reason = intent
				.getStringExtra(android.net.ConnectivityManager.EXTRA_REASON);
		AgooLog.Logd("AgooService", "NetworkChangeListener action:"
				+ intent.getAction() + "---" + reason);
		// The counter lives on the service. Registering for the sticky connectivity broadcast
		// delivers the current state at once, and the post-increment makes only that first
		// delivery return here.
		if (agooService.mNetRecvCount++ == 0) {
			// skip the first broadcast
			AgooLog.Logd("AgooService", "NetworkChangeListener fisrt receive");
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {

			NetworkInfo info = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				DetailedState state = info.getDetailedState();
				if (DetailedState.CONNECTED == state) {
					AgooLog.Logd("AgooService",
							"NetworkChangeListener new available apn:["
									+ info.getExtraInfo() + "]");
					// Removing the pending message before posting resets the 15000 ms delay, so a
					// burst of changes yields one restartAll(true) after the network has stayed
					// up.
					agooService.mHandler.removeMessages(AgooService.MSG_NET_AVAIALBE_WHAT);
					agooService.mHandler.sendEmptyMessageDelayed(AgooService.MSG_NET_AVAIALBE_WHAT,
							AgooService.NET_AVAIALBE_DELAYED_TIME);
					return;
				}
			}

			info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				DetailedState state = info.getDetailedState();
				if (DetailedState.CONNECTED == state) {
					AgooLog.Logd("AgooService",
							"NetworkChangeListener new available apn:["
									+ info.getExtraInfo() + "]");
					agooService.mHandler.removeMessages(AgooService.MSG_NET_AVAIALBE_WHAT);
					agooService.mHandler.sendEmptyMessageDelayed(AgooService.MSG_NET_AVAIALBE_WHAT,
							AgooService.NET_AVAIALBE_DELAYED_TIME);
				}
			}
		}
	}
}
