/*
 * Blocking MTOP client: each getV3 copies the configured key and secret into the request, builds a
 * signed query with MtopRequestHelper, reads the GET answer fully and parses it with
 * MtopResponseHelper.
 */
package android.taobao.agoo.net.mtop;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking MTOP client: signs the request, sends it as a GET to the base URL and parses the answer.
 * Any failure gives an ERROR_NETWORK result.
 */
public class MtopSyncClientV3 implements IMtopSynClient {
	/**
	 * Set through the setters before getV3; an empty key or secret makes every call fail.
	 */
	private String appKey;
	private String appSecret;
	private String baseUrl;

	@Override
	public void setDefaultAppkey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public void setDefaultAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	@Override
	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	@Override
	public Result getV3(Context context, MtopRequest request) {
		try {
			// Throws when the key or secret is empty, which the catch below reports as
			// ERROR_NETWORK.
			MtopRequestHelper.checkAppKeyAndAppSecret(request, appKey, appSecret);
			// The query is signed at call time, so its t stamp is current.
			String url = baseUrl + "?" + MtopRequestHelper.getUrlWithRequestParams(context, request).getParamString();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Connecting and reading may each take up to 10 seconds before a timeout exception
				// ends the call.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				// The whole body is buffered before parsing.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return MtopResponseHelper.parse(out.toString("UTF-8"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any exception, including an HTTP error status from getInputStream or an unparseable
			// answer, ends here with its message and no data.
			return new Result(false, "ERROR_NETWORK", e.getMessage(), null);
		}
	}
}
