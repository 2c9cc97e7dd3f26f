package android.taobao.apirequest;

import android.taobao.common.SDKConfig;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.a.a.a_2;

import java.util.Map;

/**
 * Builds the signed MTOP URL of a request object and parses the answer into the output class.
 * The request's API_NAME and version name the API; its other fields go, as JSON, into the "data"
 * parameter.
 */
public class MTOPConnectorHelper {
	private static final String TAG = "MTOPConnectorHelper";
	private final Class<?> outDoClass;
	private final String baseUrl;
	private Object input;
	private String sid;
	private String api;
	private boolean sign = true;
	private ApiProxy.DataStrConvertor convertor;
	private Parameter excludeDataParam;

	public MTOPConnectorHelper(Class<?> outDoClass) {
		this(outDoClass, null);
	}

	/** A null or empty base URL stands for the SDK's (TaoSDK.init). */
	public MTOPConnectorHelper(Class<?> outDoClass, String baseUrl) {
		this.outDoClass = outDoClass;
		this.baseUrl = baseUrl;
	}

	public void setInputObj(Object input) {
		this.input = input;
	}

	public void updateSid(String sid) {
		this.sid = sid;
	}

	/** Rewrites the "data" JSON of the request before it goes into the URL. */
	public void setConvertor(ApiProxy.DataStrConvertor convertor) {
		this.convertor = convertor;
	}

	/** Parameters sent beside "data", as query parameters of their own. */
	public void setExcludeDataParam(Parameter param) {
		this.excludeDataParam = param;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public String getApi() {
		return api;
	}

	/** Extra fields of "data" beyond the request object's; none here. */
	protected Parameter getDataParam() {
		return null;
	}

	public String getApiUrl() {
		TaoApiRequest req = new TaoApiRequest();
		Map<String, Object> data = ReflectUtil.fieldValues(input);
		if (input != null) {
			Object name = staticValue("API_NAME");
			Object version = staticValue("version");
			if (version == null) {
				version = staticValue("VERSION");
			}
			api = name == null ? null : name.toString();
			req.addParams("api", api);
			req.addParams("v", version == null ? null : version.toString());
		}
		Parameter dataParam = getDataParam();
		if (dataParam != null) {
			data.putAll(dataParam.getParams());
		}
		String dataStr = a_2.a(data);
		if (convertor != null) {
			dataStr = convertor.convert(dataStr);
		}
		req.addParams("data", dataStr);
		req.addParams("sid", sid);
		if (excludeDataParam != null) {
			for (Map.Entry<String, String> e : excludeDataParam.getParams().entrySet()) {
				req.addParams(e.getKey(), e.getValue());
			}
		}
		String base = baseUrl;
		if (base == null || base.length() == 0) {
			base = SDKConfig.getInstance().getGlobalBaseUrl();
		}
		String url = req.generalRequestUrl(base, sign);
		TaoLog.Logd(TAG, "url:" + url);
		return url;
	}

	private Object staticValue(String name) {
		try {
			java.lang.reflect.Field f = input.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(input);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The answer parsed into the output class and made an ApiResult by object2ApiResult; the
	 * answer's "ret" gives errCode and errDescription where that left them empty. An empty or
	 * unreadable answer gives code -1000.
	 */
	public Object syncPaser(byte[] buffer) {
		if (buffer == null || buffer.length == 0) {
			return new ApiResult(-1000);
		}
		try {
			String str = new String(buffer, "UTF-8");
			TaoLog.Logd(TAG, "result : " + str);
			ApiResult result = object2ApiResult(outDoClass == null ? null : a_2.a(str, outDoClass));
			if (result.errCode == null) {
				ApiResponse response = new ApiResponse().parseResult(str);
				result.errCode = response.errCode;
				result.errDescription = response.errInfo;
			}
			return result;
		} catch (Exception e) {
			TaoLog.Loge(TAG, "parse failed: " + e);
			return new ApiResult(-1000);
		}
	}

	/** The parsed answer as the data of a successful exchange. */
	protected ApiResult object2ApiResult(Object outDo) {
		ApiResult result = new ApiResult(200);
		result.data = outDo;
		return result;
	}
}
