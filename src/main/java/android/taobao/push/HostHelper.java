package android.taobao.push;

import android.content.Context;
import android.net.Uri;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

/**
 * Picks the push gateway to connect to directly (bypassing the load balancer): the host and port
 * of the configured push URL.
 */
class HostHelper {

	interface IHostHandler {
		void onHost(String ip);

		void onFailure(String retMsg);
	}

	static void nextHost(Context context, String deviceId, IHostHandler handler) {
		String host = Uri.parse(PushUtils.getPushUrl(context)).getEncodedAuthority();
		if (TextUtils.isEmpty(host)) {
			handler.onFailure("no push gateway host");
		} else {
			handler.onHost(host);
		}
	}
}
