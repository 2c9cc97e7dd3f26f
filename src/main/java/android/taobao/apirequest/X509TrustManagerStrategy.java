package android.taobao.apirequest;

import javax.net.ssl.X509TrustManager;

/**
 * Chooses the trust manager of https connections. None is set, so the platform's default trust
 * is used.
 */
class X509TrustManagerStrategy {
	private static X509TrustManager trustManager;

	static X509TrustManager getX509TrustManager() {
		return trustManager;
	}
}
