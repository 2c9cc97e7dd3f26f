/*
 * Blocking MTOP client: set the key, secret and base URL before getV3, which returns the parsed
 * Result.
 */
package android.taobao.agoo.net.mtop;

import android.content.Context;

/**
 * Blocking MTOP client.
 */
public interface IMtopSynClient {
	void setDefaultAppkey(String appKey);

	void setDefaultAppSecret(String appSecret);

	void setBaseUrl(String url);

	Result getV3(Context context, MtopRequest request);
}
