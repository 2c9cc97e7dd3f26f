/*
 * A singleton that turns an mtop request into a full URL and opens a chunked HTTP connection
 * through the HttpClientChunked base class. Its constructor reads the appkey, the stored app
 * secret and the persist URL from MsgCenter and DeviceIDManageImp, so those must be ready before
 * the first getInstance call. connect with a plain object converts it through
 * MtopRequestImp.convert. The typed connect checks key and secret, builds the query parameters,
 * appends them to baseUrl and reports any exception to the handler as HTTP_GATEWAY_TIMEOUT without
 * connecting.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.async.RequestParams;
import android.taobao.agoo.net.chunked.HttpClientChunked;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopRequestHelper;
import android.taobao.agoo.util.AgooLog;
import android.taobao.push.MsgCenter;

public class MtopHttpChunkedImp extends HttpClientChunked implements IMtopHttpChunked
{
   private static MtopHttpChunkedImp sInstance=null;

  private String appKey;
  private String appSecret;
  private String baseUrl;

  private MtopHttpChunkedImp()
  {
    setDefaultAppkey(MsgCenter.getInstance().getAppKey());
    setDefaultAppSecret(DeviceIDManageImp.getInstance().getAppSecret(MsgCenter.getInstance().getContext(),MsgCenter.getInstance().getAppKey()));
    baseUrl=MsgCenter.getInstance().getPersistUrl().replace("?","");
  }
  
@Override
public void setBaseUrl(String url)
  {
	 this.baseUrl = url;
  }

  public  void setDefaultAppkey(String defaultAppkey)
  {
	 appKey = defaultAppkey;
  }

  public  void setDefaultAppSecret(String ds)
  {
	appSecret = ds;
  }

public static IMtopHttpChunked getInstance()
  {
    if(sInstance==null)
    {
      sInstance=new MtopHttpChunkedImp();
    }
    return sInstance;
  }

@Override
public void connect(Context context, Object request, IChunkedHandler handler)
{
  connect(context, MtopRequestImp.convert(request), handler);
}

	public final void connect(Context context, MtopRequest request, IChunkedHandler handler) {
	    String url = null;
		try {
			MtopRequestHelper.checkAppKeyAndAppSecret(request, this.appKey, this.appSecret);
			RequestParams params = MtopRequestHelper.getUrlWithRequestParams(context, request);
		
			url = getUrlWithQueryString(baseUrl, params);
		} catch (Exception e) {
			handler.onError(HTTP_GATEWAY_TIMEOUT, e);
			return;
		}

		AgooLog.Logd("HttpClientChunked", "http chunked connect url: [" + url + "]");
		super.connect(url, handler);
	}

	 private String getUrlWithQueryString(String url, RequestParams params)
	  {
	    // Null params leave the base URL unchanged; otherwise the result is base + "?" + the
	    // parameter string.
	    if(params != null)
	    {
	      url += "?" + params.getParamString();
	    }
	    return url;
	  }
}
