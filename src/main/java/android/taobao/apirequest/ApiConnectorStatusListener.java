/*
 * Callback with a finished connection's response code, data length, cost and URL.
 */
package android.taobao.apirequest;

public interface ApiConnectorStatusListener {
	void onFinish(int responseCode, int dataLen, long costMs, String url);
}
