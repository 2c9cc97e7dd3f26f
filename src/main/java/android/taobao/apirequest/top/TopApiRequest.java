/*
 * Builds a signed URL in the TOP router style. Fixed protocol parameters, Base64-encoded phone
 * identifiers and a channel id are added to a key-sorted map, the map is signed, and the sign plus
 * every parameter is appended to the base URL. Signing prefers the static ISign set by setISign
 * and falls back to StringHelper.sign with the app secret when no signer is set or it returns an
 * empty string.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.common.i.ISign;
import android.taobao.util.Base64;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringHelper;
import android.taobao.util.StringUtils;
import android.taobao.util.TaoLog;

import com.taobao.statistic.EventTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class TopApiRequest extends ApiRequest {
	private static ISign mSign = null;
	
	private ApiProxy.DataStrConvertor mConvertor = null ;
	
	public void setConvertor(ApiProxy.DataStrConvertor converter) {
		this.mConvertor = converter;
	}
	
	/**
	 * Shadows the parent's params with a TreeMap seeded from it. The overridden addParams writes
	 * here, so signing and the URL both see the keys in ascending order.
	 */
	protected TreeMap<String,String> params= new TreeMap<String, String>(super.params); 
	@Override
	public String generalRequestUrl(String baseUrl) {
		StringBuffer tmp = new StringBuffer();
		addParams("app_key",SDKConfig.getInstance().getGlobalAppkey());
		// The timestamp is local time as text, not epoch milliseconds; its space is
		// percent-encoded when the URL is built.
		addParams("timestamp",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		addParams("format", "json");
		addParams("sign_method", "md5");
		
		String imei_plain = PhoneInfo.getImei(SDKConfig.getInstance().getGlobalContext());
		String imsi_plain = PhoneInfo.getImsi(SDKConfig.getInstance().getGlobalContext());
		// Base64 of the platform default-charset bytes; the URL encoding below then escapes any +
		// / = characters.
		String imei = new String(Base64.encodeBase64(imei_plain.getBytes()));
		String imsi = new String(Base64.encodeBase64(imsi_plain.getBytes()));
		addParams("imei", imei);
		addParams("imsi", imsi);
		
		addParams("ttid", "200001@taobao_android_3.4.6");
		
		String sign = null;
		if (mSign != null) {
			sign = mSign.getSign(params);
			if (StringUtils.isEmpty(sign)) {
				String url = params.get("api");
				TaoLog.Loge("tag_sign", url + " : sign failed");
				String errMessage = url + " : sign failed";
				EventTracker.trackEvent("tag_sign",
						SDKConstants.ID_PAGE_SIGN_STAT, errMessage);

				// 签名用旧体制
				sign = StringHelper.sign(params,
						SDKConfig.getInstance().getGlobalAppSecret());
			}
		} else {// 签名方法没设置，采用旧体制
			sign = StringHelper.sign(params,
					SDKConfig.getInstance().getGlobalAppSecret());
		}

		// Keys and values are taken from the same sorted map, so key[i] pairs with val[i].
		int size = params.size();
		Object[] key = params.keySet().toArray();
		Object[] val = params.values().toArray();
		// baseUrl must already end with ? or &, because sign= is appended directly; e.g.
		// TOP_BASE_URL with sign S and format=json gives ...rest?sign=S&format=json.
		tmp.append(baseUrl);
		tmp.append("sign=");
		tmp.append(sign);
		for (int i = 0; i < size; ++i) {
			tmp.append("&");
			tmp.append((String) key[i]);
			tmp.append("=");
			try {
				// URLEncoder writes spaces as +, which is turned into %20; if UTF-8 were
				// unsupported, the raw value would be appended.
				tmp.append(URLEncoder.encode((String) val[i], "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				tmp.append(((String) val[i]));
			}
		}
		// Catches any space left in baseUrl or in the sign.
		return tmp.toString().replace(" ", "%20");
	}
	
	@Override
	public void addParams(String key ,String value) {
		// Null keys or values are dropped rather than stored, which also keeps a null key away
		// from the TreeMap's natural ordering.
		if (key == null || value == null)
			return;
		params.put(key, value);
	}
	
	public void addParams(Object[] obj) {
		if (obj == null)
			return;
		for (int i = 0; i < obj.length; i++) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) obj[i];
			addParams(entry.getKey(), entry.getValue());
		}
	}
	
	public static void setISign(ISign _sign){
		mSign = _sign;
	}
}
