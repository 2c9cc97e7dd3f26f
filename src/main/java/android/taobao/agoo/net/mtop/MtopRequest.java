package android.taobao.agoo.net.mtop;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One MTOP call of the standalone client: API, version, its data parameters and the caller's ids.
 */
public class MtopRequest {
	String api;
	String v;
	String ttId;
	String sId;
	String deviceId;
	String appKey;
	String appSecret;
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setApi(String api) {
		this.api = api;
	}

	public void setV(String v) {
		this.v = v;
	}

	public void setTtId(String ttId) {
		this.ttId = ttId;
	}

	public void setSId(String sId) {
		this.sId = sId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void putParams(String key, String value) {
		params.put(key, value);
	}
}
