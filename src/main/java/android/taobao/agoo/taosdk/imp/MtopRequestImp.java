/*
 * Sends an MTOP request without blocking and reports the outcome to an IMtopRequestCallback.
 * Reflection over the request object's declared fields picks out the API name and the s_token
 * value. ApiProxy then makes the call with three pieces from here: AgooMtopConnectHelper, which
 * turns the response object into an ApiResult; a listener, which passes that result to the
 * callback; and a converter, which rewrites the response text for the subscribe-update API before
 * it is parsed.
 */
package android.taobao.agoo.taosdk.imp;

import android.taobao.agoo.i.IMtopRequest;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.BaseOutDo;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.text.TextUtils;

import com.a.a.a_2;

import java.lang.reflect.Field;

public class MtopRequestImp implements IMtopRequest {
	
	private static MtopRequestImp sInstance;

	private MtopRequestImp() {
	}

	public static MtopRequestImp getInstance() {
		if (sInstance == null) {
			sInstance = new MtopRequestImp();
		}
		return sInstance;
	}

	@Override
	public void request(Object inDo, Class<?> outCls, Class<?> dataCls,
			final IMtopRequestCallback callback) {
		String apiName = null;
		String token = null;
		// If inDo is null, apiName and token stay null and the call is still made.
		if (inDo != null) {
			String strApi = null;
			Field[] fields;
			fields = inDo.getClass().getDeclaredFields();
			
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				Object value = null;
				
				// Skips, ignoring case, the fields named NEED_ECODE, serialVersionUID and
				// ORIGINALJSON, and any field whose name contains '$'.
				if ("NEED_ECODE".equalsIgnoreCase(name) || name.indexOf("$") != -1
						|| "serialVersionUID".equalsIgnoreCase(name) || "ORIGINALJSON".equalsIgnoreCase(name)) {
					continue;
				}
				
				// If reflection fails, value stays null and the field is skipped.
				try {
					fields[i].setAccessible(true);
					value = fields[i].get(inDo);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				if (value != null) {
					try {
						// Every double quote is removed from the string, so "abc" wrapped in
						// quotes becomes abc.
						strApi = a_2.a(value).replace("\"", "");
						// Names match ignoring case. If several fields match, the last one read
						// wins.
						if ("API_NAME".equalsIgnoreCase(name)) {
							apiName = strApi;
						} else if ("s_token".equalsIgnoreCase(name)) {
							token = strApi;
						}
					} catch (Throwable e) {
						AgooLog.Loge("ReflectUtil:", "convert() addDataParam exception.");
					}
				}
			}
		}
		
		// A final copy is made so the anonymous converter below can read the API name.
		final String strApi = apiName;
		ApiProxy proxy = new ApiProxy(null);
		// Responses are mapped by object2ApiResult below and not by the default helper.
		proxy.setMtopConnectHelper( new AgooMtopConnectHelper(outCls));

		proxy.asyncApiCall(null, inDo, outCls,
				new MultiTaskAsyncDataListener() {
					@Override
					public void onProgress(Object handler, String data, int progress,int total) {
					}

					@Override
					public void onDataArrive(Object handler, ApiResult apiResult) {
						// onSuccess is called only when the transport succeeds and the API also
						// reports success. A transport failure or a null result gives
						// "ERROR_NETWORK" with a null description.
						if (apiResult != null && apiResult.isSuccess()) {
							if (apiResult.isApiSuccess()) {
								BaseOutDo ret = (BaseOutDo) apiResult.data;
								callback.onSuccess(ret.getData());
							} else {
								callback.onFailure(apiResult.errCode,apiResult.errDescription);
							}
						} else {
							callback.onFailure("ERROR_NETWORK", null);
						}
					}
				}, null, new ApiProxy.DataStrConvertor() {
					@Override
					public String convert(String str) {
						String newStr = null;
						// Example: {"msg_types":["a","b"],"x":1} becomes
						// {"msg_types":"['a','b']","x":1}. Skipping pos+11 steps over the 11
						// characters msg_types": and the cut ends at the first ']'. If the key is
						// missing, pos is -1, substring throws, and null is returned.
						if (!TextUtils.isEmpty(str) && TextUtils.equals(strApi, "mtop.push.subscribe.update")) {
							// msg_types数组转成字符串
							int pos = str.indexOf("msg_types\":");
							int preos = str.indexOf(']');
							try {
								newStr = str.substring(0, pos) + "msg_types\":\""
										+ str.substring(pos + 11, preos + 1).replaceAll("\"", "'")
										+ "\""
										+ str.substring(preos + 1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							newStr = str;
						}
						
						return newStr;
					}
				},
				token);

	}
	
	static class AgooMtopConnectHelper extends MTOPConnectorHelper {

		public AgooMtopConnectHelper(Class outDoCls) {
			super(outDoCls);
		}
		
		public AgooMtopConnectHelper(Class outDoCls, String apiUrl) {
			super(outDoCls, apiUrl);
		}

		@Override
		protected ApiResult object2ApiResult(Object rzm) {
			ApiResult apiResult = null;
			// A null response also fails instanceof and gets result code -1000. A BaseOutDo gets
			// 200, and its error code and text come from the ret array. An empty or null ret sets
			// result code -1000.
			if (rzm != null && rzm instanceof BaseOutDo) {
				BaseOutDo rz = (BaseOutDo) rzm;
				apiResult = new ApiResult(200);
				apiResult.data = rz;
				String[] ret = rz.getRet();
				if (ret != null && ret.length > 0) {
					ApiResponse apiResponse = new ApiResponse();
					apiResponse.parserRet(ret);
					apiResult.errCode = apiResponse.errCode;
					apiResult.errDescription = apiResponse.errInfo;
				} else {
					apiResult.resultCode = -1000;
				}
			} else {
				apiResult = new ApiResult(-1000);
			}
			return apiResult;
		}
	}
	
}
