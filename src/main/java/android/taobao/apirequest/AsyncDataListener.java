/*
 * Callbacks of an asynchronous call: progress events and its result.
 */
package android.taobao.apirequest;

public interface AsyncDataListener {
	void onProgress(String event, int pos, int total);

	void onDataArrive(ApiResult result);
}
