package android.taobao.agoo.net.mtop;

/**
 * Outcome of an asynchronous MTOP call: the "data" JSON, or the return code and the answer.
 */
public interface MtopResponseHandler {
	void onSuccess(String data);

	void onFailure(String errorCode, String responseString);
}
