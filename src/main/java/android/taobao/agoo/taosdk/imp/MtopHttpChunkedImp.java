/*
 * A shared chunked HTTP client that turns a request object into an MTOP API URL and opens a
 * chunked connection on it through the parent class. The base URL is read once from MsgCenter's
 * persist URL, with '?' removed, when the instance is created. setBaseUrl replaces it for later
 * connects.
 */
package android.taobao.agoo.taosdk.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.chunked.HttpClientChunked;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.push.MsgCenter;

public class MtopHttpChunkedImp extends HttpClientChunked implements
		IMtopHttpChunked {

	private String baseUrl;
	private static MtopHttpChunkedImp sInstance;

	private MtopHttpChunkedImp() {
		baseUrl = MsgCenter.getInstance().getPersistUrl().replace("?", "");
	}
	
	@Override
	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	public static MtopHttpChunkedImp getInstance() {
		if (sInstance == null) {
			sInstance = new MtopHttpChunkedImp();
		}
		return sInstance;
	}

	@Override
	public void connect(Context context, Object req, IChunkedHandler handler) {
		// A new helper is built on each connect, so a setBaseUrl call made between connects
		// applies to the next one.
		MTOPConnectorHelper mtopHelper = new MTOPConnectorHelper(null, baseUrl);
		mtopHelper.setInputObj(req);
		super.connect(mtopHelper.getApiUrl(), handler);
	}

}
