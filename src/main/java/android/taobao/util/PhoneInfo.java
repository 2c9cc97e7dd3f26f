/*
 * Reads the IMEI and IMSI through the TelephonyManager. Any Throwable gives "" instead, such as
 * the SecurityException thrown when the phone-state permission is missing.
 */
package android.taobao.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Device identifiers for the API requests; "" where the device gives none or refuses. */
public class PhoneInfo {
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * If the service is null, the getters' catch blocks turn the failure into "".
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
