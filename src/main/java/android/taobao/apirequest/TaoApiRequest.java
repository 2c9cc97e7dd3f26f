/*
 * Builds signed request URLs for the platform API on top of ApiRequest's parameter map. Callers
 * fill plain parameters with addParams and business fields with addDataParam. generalRequestUrl
 * then adds device and app identifiers, folds the business fields into one JSON "data" parameter,
 * signs the set and passes it to the base class to assemble the URL. Signing uses the static ISign
 * from setISign and falls back to the secret-based getSign when no signer is set or it returns an
 * empty string. The static imei and imsi come from init, so init should run before the first URL
 * is built.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.common.i.ISign;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringUtils;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest extends ApiRequest {

	/**
	 * Shared by every instance; while it is null, the secret-based signing path is always taken.
	 */
	private static ISign mSign = null;

	private static String imei;
	private static String imsi;
	
	
	public TaoApiRequest() {
	}
	
	/**
	 * 提前初始化imei和imsi以便后续直接使用
	 * @param context
	 */
	public static void init(Context context){
		imei = PhoneInfo.getImei(context);
		imsi = PhoneInfo.getImsi(context);
	}
	
	/**
	 * @param obj
	 *            obj必须为个Object[]的数组,且数组元素必须为Map.Entry类型,如果数组长度为0或者传入null，方法会不做任何事情
	 */
	public void addParams(Object[] obj) {
		if (obj == null)
			return;
		// Each element is cast to Map.Entry, so an element of any other type throws
		// ClassCastException.
		for (int i = 0; i < obj.length; i++) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) obj[i];
			addParams(entry.getKey(), entry.getValue());
		}
	}
	
	public void addDataParam(Object[] obj) {
		if (obj == null)
			return;
		for (int i = 0; i < obj.length; i++) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) obj[i];
			addDataParam(entry.getKey(), entry.getValue());
		}
	}
	
	public void addDataParam(Map<String, String> dataMap) {
		if(dataMap == null)
			return;
		// Goes through the array overload, which casts each entry back to Map.Entry.
		addDataParam(dataMap.entrySet().toArray());
	}
	
	/**
	 * Collected apart from params and serialized into the single data parameter only when a URL is
	 * generated.
	 */
	protected HashMap<String, String>dataParams = new HashMap<String, String>();
	
	
	public void addDataParam(String key, String value) {
		if (key == null || value == null)
			return;
		// A repeated key overwrites the earlier value.
		dataParams.put(key, value);
	}
	

	/**
	 * 不保存任何参数的话,全部清空
	 */
	public void resetParams() {
		params.clear();
		dataParams.clear();
	}
	
	@Override
	public String generalRequestUrl(String baseUrl){
		return generalRequestUrl(baseUrl, true);
	}

	public String generalRequestUrl(String baseUrl, boolean sign) {
		String tmp = null;
		addParams("ttid", SDKConfig.getInstance().getGlobalTTID());
		
		addParams("imei", imei);
		addParams("imsi", imsi);
		
		String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(SDKConfig.getInstance().getGlobalContext(),SDKConfig.getInstance().getGlobalAppkey());
		
		// The device ID is added only when non-empty, so a missing ID leaves no deviceId key at
		// all.
		if(!TextUtils.isEmpty(deviceId)) {
			addParams("deviceId", deviceId);
		}
		// Runs before signing so the JSON data string is part of the signed parameter set.
		if (dataParams.size() > 0)
			processDataParam();
		if(sign){
			Date d = new Date();
			long t = d.getTime();
			// A caller-supplied t is kept; otherwise the current time in epoch milliseconds is
			// used.
			if(!params.containsKey("t"))
				addParams("t", String.valueOf(d.getTime()));
			addParams("appKey", SDKConfig.getInstance().getGlobalAppkey());
			if(mSign != null){//if新签名体系
				tmp = mSign.getSign(params);
				// An empty signature from the plugged-in signer is logged and reported, then the
				// secret-based getSign runs instead, so the URL still carries a sign.
				if(StringUtils.isEmpty(tmp)){
					String url = params.get("api");
					TaoLog.Loge("tag_sign", url + " : sign failed");
					String errMessage = url + " : sign failed";
					EventTracker.trackEvent("tag_sign", SDKConstants.ID_PAGE_SIGN_STAT, errMessage);
					
					// 签名用旧体制
					addParams("appSecret", SDKConfig.getInstance().getGlobalAppSecret());
					tmp = getSign(baseUrl);
				}
			}else{//签名方法没设置，采用旧体制
				TaoLog.Logd("tag_sign", "old sign method with appsecret ");
				addParams("appSecret",
						SDKConfig.getInstance().getGlobalAppSecret());
				// 签名用旧体制
				tmp = getSign(baseUrl);
			}
			// Added after the signature is computed, so the sign value itself is not among the
			// signed parameters.
			super.addParams("sign", tmp);
		}
		
		// The app secret only feeds getSign and is stripped here, before the base class builds the
		// URL; ecode is removed too, after the signer may already have seen it.
		if (params.containsKey("appSecret")) {
			params.remove("appSecret");
		}
		// A request without a version gets v=*.
		if (!params.containsKey("v"))
			params.put("v","*");
		if (params.containsKey("ecode")) {
			params.remove("ecode");
		}

		return super.generalRequestUrl(baseUrl);
	}

	protected void processDataParam() {
		// Uses org.json's map constructor, e.g. one entry id=1 gives {"id":"1"}; key order follows
		// the HashMap.
		super.addParams("data", new JSONObject(dataParams).toString());
	}
	
	public static void setISign(ISign _sign) {
		mSign = _sign;
	}
	

}
