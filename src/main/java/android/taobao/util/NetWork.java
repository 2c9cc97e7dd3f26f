package android.taobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;

public class NetWork {
	/** True when the active network goes through the system's HTTP proxy (set by isNetworkAvailable). */
	public static boolean proxy = false;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		proxy = getHttpsProxyInfo(context) != null;
		return true;
	}

	/** The system's proxy as a host, or null when there is none. */
	@SuppressWarnings("deprecation")
	public static HttpHost getHttpsProxyInfo(Context context) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (host == null || host.length() == 0 || port <= 0) {
			return null;
		}
		return new HttpHost(host, port);
	}
}
