package android.taobao.apirequest;

import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

/**
 * Issues async API calls and relays results to one listener. Each call replaces the stored
 * listener, so the latest listener gets callbacks from every pending call of this proxy.
 */
public class ApiProxy {
    private static final String TAG = "ApiProxy";
    static IHandlerProvider handlerProvider;
    MTOPConnectorHelper ch;
    MultiTaskAsyncDataListener listener;
    Object apicontext;
    MTOPConnectorHelper mych;
    TopConnectorHelper topConnectorHelp;
    String apiName = "";

    /**
     * Rewrites the request's "data" JSON before it goes into the URL; set on the connector helper
     * only when non-null.
     */
    public interface DataStrConvertor {
        String convert(String str);
    }

    public ApiProxy(Object tag) {
        this.apicontext = tag;
    }

    public ApiProxy(Object tag, String apiname) {
        this.apicontext = tag;
        this.apiName = apiname;
    }

    public void setApicontext(Object tag) {
        this.apicontext = tag;
    }

    public static void setHandlerProvider(IHandlerProvider provider) {
        handlerProvider = provider;
    }

    public ApiID asyncApiCall(String apinameSpace, Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener) {
        return asyncApiCall(apinameSpace, input, clazz, asyncListener, new ApiProperty(), null);
    }

    public ApiID asyncApiCall(String apinameSpace, Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener, ApiProperty apiProperty, DataStrConvertor convertor) {
        return asyncApiCall(apinameSpace, input, clazz, asyncListener, apiProperty, convertor, null);
    }

    public ApiID asyncApiCall(String apinameSpace, Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener, ApiProperty apiProperty, DataStrConvertor convertor, String sid) {
        if (apiProperty == null) {
            apiProperty = new ApiProperty();
        }
        this.listener = asyncListener;
        // An empty apiName falls back to the result class's simple name, used in error statistics;
        // once set, later calls keep it.
        if (this.apiName.equalsIgnoreCase("")) {
            this.apiName = clazz.getSimpleName();
        }
        if (apiProperty.m_bTop) {
            this.topConnectorHelp = new TopConnectorHelper(clazz, apinameSpace);
            this.topConnectorHelp.setInputObj(input);
            // Priority is forced to 1, overriding any value the caller set.
            apiProperty.m_priority = 1;
            if (convertor != null) {
                this.topConnectorHelp.setConvertor(convertor);
            }
            ApiID mID = ApiRequestMgr.getInstance().asyncConnect(this.topConnectorHelp.getApiUrl(), new ProxyListener(this, this.topConnectorHelp, apiProperty), apiProperty);
            mID.m_mtopConnectorHelper = this.topConnectorHelp;
            mID.m_apiProperty = apiProperty;
            return mID;
        }
        // A helper given through setMtopConnectHelper is reused for every call instead of building
        // a new one.
        if (this.mych != null) {
            this.ch = this.mych;
        } else {
            this.ch = new MTOPConnectorHelper(clazz, apinameSpace);
        }
        this.ch.setInputObj(input);
        if (!TextUtils.isEmpty(sid)) {
            this.ch.updateSid(sid);
        }
        apiProperty.m_priority = 1;
        if (convertor != null) {
            this.ch.setConvertor(convertor);
        }
        ApiID mID = ApiRequestMgr.getInstance().asyncConnect(this.ch.getApiUrl(), new ProxyListener(this, this.ch, apiProperty), apiProperty);
        mID.m_mtopConnectorHelper = this.ch;
        mID.m_apiProperty = apiProperty;
        return mID;
    }

    public void setMtopConnectHelper(MTOPConnectorHelper mTopCh) {
        this.mych = mTopCh;
    }

    /**
     * Retries with the helper and property stored on the ID; returns null for a null ID.
     */
    public ApiID asyncRetryApiCall(ApiID mID) {
        if (mID != null) {
            ApiID retryID = ApiRequestMgr.getInstance().asyncConnect(mID.m_mtopConnectorHelper.getApiUrl(), new ProxyListener(this, mID.m_mtopConnectorHelper, mID.m_apiProperty), mID.m_apiProperty);
            retryID.m_mtopConnectorHelper = mID.m_mtopConnectorHelper;
            retryID.m_apiProperty = mID.m_apiProperty;
            return retryID;
        }
        return null;
    }

    public ApiID asyncApiCall(Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener, ApiProperty apiProperty) {
        return asyncApiCall(null, input, clazz, asyncListener, apiProperty, null);
    }

    public ApiID asyncApiCall(Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener) {
        return asyncApiCall(null, input, clazz, asyncListener);
    }

    public boolean cancelApiCall(ApiID id) {
        return ApiRequestMgr.getInstance().cancelConnect(id);
    }

    /**
     * Applies only to the helper of the last non-TOP call; has no effect before such a call.
     */
    public void setExcludeDataParam(Parameter param) {
        if (this.ch != null) {
            this.ch.setExcludeDataParam(param);
        }
    }

    /**
     * Bridges connector callbacks to the proxy's current listener, parsing raw bytes and caching
     * successful results.
     */
    static class ProxyListener implements AsyncDataListener {
        final ApiProxy apiProxy;
        MTOPConnectorHelper m_ch;
        ApiProperty m_property;

        ProxyListener(ApiProxy apiProxy, MTOPConnectorHelper connectorhepler, ApiProperty property) {
            this.apiProxy = apiProxy;
            this.m_ch = connectorhepler;
            this.m_property = property;
        }

        @Override
        public void onProgress(String event, int pos, int count) {
            if (this.apiProxy.listener != null) {
                this.apiProxy.listener.onProgress(this.apiProxy.apicontext, event, pos, count);
            }
        }

        @Override
        public void onDataArrive(ApiResult mtopApiResult) {
            if (mtopApiResult == null) {
                // A null result becomes an ApiResult with code -1000, so the listener always receives
                // an object.
                mtopApiResult = new ApiResult(-1000);
            }
            if (this.apiProxy.listener == null) {
                return;
            }
            if (mtopApiResult == null || !(mtopApiResult instanceof ApiResult) || !mtopApiResult.isSuccess()) {
                this.apiProxy.listener.onDataArrive(this.apiProxy.apicontext, mtopApiResult);
                TaoLog.Logd("ApiProxy", "Response obj is null or not instance of ApiResult");
                return;
            }
            ApiResult mtopResult;
            // Raw bytes are parsed only when data is not already filled; bytedata is cleared
            // afterwards to free memory.
            if (mtopApiResult.data == null) {
                mtopResult = (ApiResult) this.m_ch.syncPaser(mtopApiResult.bytedata);
                mtopApiResult.bytedata = null;
                String desc;
                // Failures are logged and sent to statistics, and nothing is cached.
                if (this.m_property == null || !mtopResult.isApiSuccess()) {
                    desc = "Error Code," + mtopResult.errCode + ",DESC," + mtopResult.errDescription;
                    if (this.m_ch != null) {
                        desc = desc + ",URL," + this.m_ch.getApiUrl();
                    }
                    TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:" + desc);
                    EventTracker.trackEvent("Api_PersistStat", 17778, this.apiProxy.apiName, desc);
                } else if (this.m_property.getCacheKey() != null) {
                    int expireTime;
                    // Cache lifetime is the smaller of the response's and the property's expireTime,
                    // e.g. 300 and 600 give 300.
                    if (mtopApiResult.expireTime < this.m_property.expireTime) {
                        expireTime = mtopApiResult.expireTime;
                    } else {
                        expireTime = this.m_property.expireTime;
                    }
                    ApiCache.getInstance().setCacheData(this.m_property.getCacheKey(), mtopResult, this.m_property.getCachePolicy(), this.m_property.getCacheStoragePolicy(), expireTime);
                }
                this.apiProxy.listener.onDataArrive(this.apiProxy.apicontext, mtopResult);
                return;
            }
            this.apiProxy.listener.onDataArrive(this.apiProxy.apicontext, mtopApiResult);
        }
    }
}
