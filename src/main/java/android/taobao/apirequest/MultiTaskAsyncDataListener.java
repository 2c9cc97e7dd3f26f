package android.taobao.apirequest;

/** An AsyncDataListener that also gets the caller's context object of the call. */
public interface MultiTaskAsyncDataListener {
	void onProgress(Object context, String event, int pos, int total);

	void onDataArrive(Object context, ApiResult result);
}
