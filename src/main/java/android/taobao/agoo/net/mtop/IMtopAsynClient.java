package android.taobao.agoo.net.mtop;

import android.content.Context;

/**
 * MTOP client that answers through a handler.
 */
public interface IMtopAsynClient {
	void setDefaultAppkey(String appKey);

	void setDefaultAppSecret(String appSecret);

	void setBaseUrl(String url);

	void getV3(Context context, MtopRequest request, MtopResponseHandler handler);
}
