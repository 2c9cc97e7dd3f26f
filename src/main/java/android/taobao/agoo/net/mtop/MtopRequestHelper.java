package android.taobao.agoo.net.mtop;

import android.content.Context;
import android.taobao.agoo.net.async.RequestParams;
import android.taobao.agoo.util.DigestUtils;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;

/**
 * Builds the query of an MTOP call: api, v, data (the parameters as JSON), the caller's ids, the
 * app key, the time and a signature made with the app secret.
 */
public class MtopRequestHelper {

	public static void checkAppKeyAndAppSecret(MtopRequest request, String appKey, String appSecret) throws Exception {
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			throw new IllegalArgumentException("app key or app secret is empty");
		}
		request.appKey = appKey;
		request.appSecret = appSecret;
	}

	public static RequestParams getUrlWithRequestParams(Context context, MtopRequest request) throws Exception {
		String data = new Gson().toJson(request.params);
		String t = String.valueOf(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.put("api", request.api);
		params.put("v", request.v);
		params.put("data", data);
		params.put("ttid", request.ttId);
		params.put("sid", request.sId);
		params.put("deviceId", request.deviceId);
		params.put("appKey", request.appKey);
		params.put("t", t);
		String base = request.appSecret + "&" + request.appKey + "&" + request.api + "&" + request.v + "&" + t + "&" + data;
		params.put("sign", DigestUtils.md5ToHex(new ByteArrayInputStream(base.getBytes("UTF-8"))));
		return params;
	}
}
