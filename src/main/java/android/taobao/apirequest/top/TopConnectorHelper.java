/*
 * Connects a TOP API call object to the request and response steps of MTOPConnectorHelper. After
 * setInputObj supplies the call object, getApiUrl converts it into a TopApiRequest, adds sid, v
 * and method, and builds the signed URL against baseUrl. syncPaser turns the response bytes into
 * an ApiResult. An error_response body becomes code -1000 with the server's code and msg, and a
 * TopBaseOutDo result becomes 200 carrying the data. getApi returns the method name only after
 * getApiUrl has run on an input that has one.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.ReflectUtil;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import com.a.a.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top的网络请求Helper
 *
 */
public class TopConnectorHelper extends MTOPConnectorHelper {
	
	private static final String TAG = "TOPConnectorHelper";
	public static final String TOP_BASE_URL = "http://gw.api.taobao.com/router/rest?";
	
	/**
	 * Used when no base URL is given or the given one is blank.
	 */
	static String defaultBaseUrl = TOP_BASE_URL;
	
	private String api;
	private String baseUrl;
	
	protected Object inputObj;
	protected IEcodeProvider provider;
	/**
	 * Kept here so syncPaser can pass it to the response parser.
	 */
	protected Class<?> outDOClass;
	
	public TopConnectorHelper(Class<?> outDOClass) {
		super(outDOClass);
		this.provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
		this.outDOClass = outDOClass;
		this.baseUrl = defaultBaseUrl;
	}
	
	public TopConnectorHelper(Class<?> outDOClass, String baseUrl) {
		super(outDOClass, baseUrl);
		this.provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
		this.outDOClass = outDOClass;
		this.baseUrl = baseUrl;
	}
	
	@Override
	public String getApiUrl() {
		// topPreProcess also records api and may reset baseUrl, so it must run before
		// generalRequestUrl.
		TopApiRequest rec = topPreProcess();
		rec.setConvertor(mConvertor);
		String url = rec.generalRequestUrl(baseUrl);
		TaoLog.Logd(TAG, "url:" + url);
		return url;
	}
	
	/**
	 * Set by updateSid and added to every later request this helper builds; while it is null, no
	 * sid parameter is sent.
	 */
	private String mNewSid;
	@Override
	public void updateSid(String sid) {
		this.mNewSid = sid;
	}
	
	protected TopApiRequest topPreProcess() {
		// Runs even when inputObj is null; the null check below only guards the reflective field
		// reads.
		TopApiRequest rec = ReflectUtil.convertToApiRequest(inputObj);
		if (mNewSid != null) {
			rec.addParams("sid", mNewSid);
		}
		Object obj = null;
		if (inputObj != null) {
			obj = ReflectUtil.getPublicFieldValueByName("v", inputObj);
			if (obj != null) {
				rec.addParams("v", obj.toString());
			}
			
			obj = ReflectUtil.getPublicFieldValueByName("method", inputObj);
			if (obj != null) {
				api = obj.toString();
				rec.addParams("method", api);
			}
		}
		
		// A blank base URL is replaced here and stays replaced for later calls.
		if (baseUrl == null || baseUrl.trim().length() == 0) {
			baseUrl = defaultBaseUrl;
		}
		
		return rec;
	}
	
	/**
	 * Ignored, because TopApiRequest signs every URL it builds.
	 */
	@Override
	public void setSign(boolean paramBoolean) {
	}


	public static final String ERROR_RESPONSE = "error_response";
	public static final String ERROR_CODE = "code";
	public static final String ERROR_DESCRIPTION = "msg";
	
	
	@Override
	public Object syncPaser(byte[] buffer) {
		ApiResult result = null;
		String dataStr = null;
		Object ab;
		try {
			// Missing or empty input maps to -1000 without parsing; any exception during parsing
			// also yields -1000.
			if (buffer == null || buffer.length == 0) {
				TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
				result = new ApiResult(-1000);
			} else {
				dataStr = new String(buffer);
				TaoLog.Logd(TAG, "result : " + dataStr);
				ab = a_2.a(buffer, this.outDOClass);
				result = resultToApiResult(ab, dataStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TaoLog.Loge(TAG, "PARSE EXCEPTION");
			result = new ApiResult(-1000);
		}
		return result;
	}
	
	public ApiResult resultToApiResult(Object ab, String dataStr) {
		ApiResult result = null;
		try {
			// This is a plain substring test on the raw text, so any body containing
			// error_response takes the error branch; a missing code or msg throws JSONException
			// and leaves a bare -1000.
			if (dataStr != null && dataStr.contains(ERROR_RESPONSE)) {
				JSONObject jsonOb = new JSONObject(dataStr);
				result = new ApiResult(-1000);

				JSONObject errorOb = jsonOb
						.getJSONObject(ERROR_RESPONSE);
				String errcode = errorOb.getString(ERROR_CODE);
				String errMsg = errorOb.getString(ERROR_DESCRIPTION);
 
				result.errCode = errcode;
				result.errDescription = errMsg;
 
			} else if (ab != null && ab instanceof TopBaseOutDo) {
				result = new ApiResult(200);
				//没有错误代码 存入返回的数据结构体就行啦
				result.data = ab;
				result.errCode = "SUCCESS";
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = new ApiResult(-1000);
		}
		// Null when there is no error_response and the parsed object is not a TopBaseOutDo.
		return result;
	}
	

	@Override
	public void setInputObj(Object input) {
		inputObj = input;
		
	}
	
	/**
	 * Handed to each TopApiRequest built in getApiUrl.
	 */
	private ApiProxy.DataStrConvertor mConvertor = null;
	@Override
	public void setConvertor(ApiProxy.DataStrConvertor converter) {
		this.mConvertor = converter;
	}
	
	@Override
	public String getApi() {
		// Null until topPreProcess has read a method field from the input.
		return this.api;
	}
	
}
