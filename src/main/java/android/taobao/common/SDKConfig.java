/*
 * One shared instance, created when the class loads, holds the settings as plain fields without
 * locking; TaoSDK.init sets the context, base URL and app key, and the other setters can be called
 * from anywhere.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

/** The SDK's global settings: app key, secret, TTID, API base URL and application context. */
public class SDKConfig {
	private static final SDKConfig instance = new SDKConfig();
	private String ttid;
	private String appKey;
	private String appSecret;
	private String baseUrl;
	private Context context;
	private IEcodeProvider ecodeProvider;

	public static SDKConfig getInstance() {
		return instance;
	}

	/**
	 * Null until setGlobalTTID is called; TaoSDK.init does not set it.
	 */
	public String getGlobalTTID() {
		return ttid;
	}

	public void setGlobalTTID(String ttid) {
		this.ttid = ttid;
	}

	public String getGlobalAppkey() {
		return appKey;
	}

	public void setGlobalAppkey(String appKey) {
		this.appKey = appKey;
	}

	public String getGlobalAppSecret() {
		return appSecret;
	}

	public void setGlobalAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/**
	 * MTOPConnectorHelper.getApiUrl uses this when its own base URL is null or empty.
	 */
	public String getGlobalBaseUrl() {
		return baseUrl;
	}

	public void setGlobalBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Context getGlobalContext() {
		return context;
	}

	public void setGlobalContext(Context context) {
		this.context = context;
	}

	public IEcodeProvider getGlobalIEcodeProvider() {
		return ecodeProvider;
	}

	public void setGlobalIEcodeProvider(IEcodeProvider provider) {
		this.ecodeProvider = provider;
	}
}
