/*
 * Receives either the response object or a failure code and message.
 */
package android.taobao.agoo.i;

/**
 * mtop回调
 */
public interface  IMtopRequestCallback {

    void onSuccess(Object data);

    void onFailure(String code, String msg);

}
