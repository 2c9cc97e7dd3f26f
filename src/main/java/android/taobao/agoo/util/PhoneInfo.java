/*
 * Static helpers that read connectivity state and device ids from system services; the IMEI, IMSI
 * and MAC getters catch any exception and return null instead.
 */
package android.taobao.agoo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Network state and device identifiers; an identifier the system refuses is null.
 */
public class PhoneInfo {

	/**
	 * Null when the connectivity service is unavailable or there is no active network.
	 */
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean checkNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that exists but is not yet connected counts as offline.
		return info != null && info.isConnected();
	}

	/** A mobile network whose access point is a WAP one (it goes through a WAP proxy). */
	public static boolean hasWap(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Wi-Fi and any other non-mobile type is never WAP.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		// The access point name in the extra info is matched case-insensitively for "wap" anywhere
		// in it.
		return apn != null && apn.toLowerCase().contains("wap");
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getOriginalImei(Context context) {
		try {
			// Any exception, such as a missing permission or a null service, gives null.
			return telephony(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getOriginalImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, such as a missing Wi-Fi service, gives null.
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getSerialNum() {
		// Build.SERIAL is a static field, so no context is needed.
		return Build.SERIAL;
	}

	public static String getAndroidId(Context context) {
		// Not wrapped in a try, unlike the id getters above, so an exception here reaches the
		// caller.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
