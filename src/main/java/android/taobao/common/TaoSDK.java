package android.taobao.common;

import android.app.Application;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.TaoApiRequest;

/** Starts the SDK: the API base URL and app key, and the context its requests use. */
public class TaoSDK {
	public static void init(Application app, String baseUrl, String appKey) {
		SDKConfig config = SDKConfig.getInstance();
		config.setGlobalContext(app);
		config.setGlobalBaseUrl(baseUrl);
		config.setGlobalAppkey(appKey);
		ApiRequestMgr.getInstance().m_Context = app;
		TaoApiRequest.init(app);
	}
}
