/*
 * Turns a typed API call into an asynchronous request: it builds a connector helper (the TOP
 * variant when ApiProperty.m_bTop is set, otherwise a custom or new MTOP helper), feeds it the
 * input object, and hands the helper's URL to ApiRequestMgr with a ProxyListener. When the
 * response arrives, ProxyListener parses raw bytes through the same helper, logs and tracks API
 * errors, stores successful parsed results in ApiCache when a cache key is set, and passes the
 * outcome to the caller's listener together with apicontext. The listener and apiName live on the
 * proxy and are read at callback time, so several calls in flight on one proxy all report to the
 * listener of the latest call.
 */
package android.taobao.apirequest;

import android.taobao.apirequest.top.TopConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

public class ApiProxy {
    private static final String TAG = "ApiProxy";
    /**
     * Shared by every proxy because it is static; only stored here.
     */
    static IHandlerProvider handlerProvider;
    MTOPConnectorHelper connectorHelper;
    MultiTaskAsyncDataListener listener;
    Object apicontext;
    /**
     * When set through setMtopConnectHelper, this same helper is reused by every later non-TOP
     * call, each call replacing its input object.
     */
    MTOPConnectorHelper customConnectorHelper;
    TopConnectorHelper topConnectorHelper;
    /**
     * Used as the event label for error tracking; filled from the response class's simple name
     * only while empty, so the first call's class sticks for later calls.
     */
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

    /**
     * A null apiProperty is replaced by a default one, and on both paths its priority is forced to
     * 1. The sid is applied only on the MTOP path. The returned id carries the helper and property
     * so asyncRetryApiCall can resend the identical request.
     */
    public ApiID asyncApiCall(String apinameSpace, Object input, Class<?> clazz, MultiTaskAsyncDataListener asyncListener, ApiProperty apiProperty, DataStrConvertor convertor, String sid) {
        if (apiProperty == null) {
            apiProperty = new ApiProperty();
        }
        this.listener = asyncListener;
        if (this.apiName.equalsIgnoreCase("")) {
            this.apiName = clazz.getSimpleName();
        }
        if (apiProperty.m_bTop) {
            this.topConnectorHelper = new TopConnectorHelper(clazz, apinameSpace);
            this.topConnectorHelper.setInputObj(input);
            apiProperty.m_priority = 1;
            if (convertor != null) {
                this.topConnectorHelper.setConvertor(convertor);
            }
            ApiID mID = ApiRequestMgr.getInstance().asyncConnect(this.topConnectorHelper.getApiUrl(), new ProxyListener(this, this.topConnectorHelper, apiProperty), apiProperty);
            // The TOP helper is stored in the MTOP-typed field, so it must be assignable to
            // MTOPConnectorHelper.
            mID.m_mtopConnectorHelper = this.topConnectorHelper;
            mID.m_apiProperty = apiProperty;
            return mID;
        }
        if (this.customConnectorHelper != null) {
            this.connectorHelper = this.customConnectorHelper;
        } else {
            this.connectorHelper = new MTOPConnectorHelper(clazz, apinameSpace);
        }
        this.connectorHelper.setInputObj(input);
        if (!TextUtils.isEmpty(sid)) {
            this.connectorHelper.updateSid(sid);
        }
        apiProperty.m_priority = 1;
        if (convertor != null) {
            this.connectorHelper.setConvertor(convertor);
        }
        ApiID mID = ApiRequestMgr.getInstance().asyncConnect(this.connectorHelper.getApiUrl(), new ProxyListener(this, this.connectorHelper, apiProperty), apiProperty);
        mID.m_mtopConnectorHelper = this.connectorHelper;
        mID.m_apiProperty = apiProperty;
        return mID;
    }

    public void setMtopConnectHelper(MTOPConnectorHelper mTopCh) {
        this.customConnectorHelper = mTopCh;
    }

    /**
     * Resubmits with the helper and property of the earlier id, recomputing the URL from the
     * helper's current state; returns null for a null id. The id is expected to come from
     * asyncApiCall, which always fills m_mtopConnectorHelper.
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
        // Resolves to the four-argument overload, which supplies a default ApiProperty and no
        // convertor.
        return asyncApiCall(null, input, clazz, asyncListener);
    }

    public boolean cancelApiCall(ApiID id) {
        return ApiRequestMgr.getInstance().cancelConnect(id);
    }

    /**
     * Affects only the helper of the most recent non-TOP call and is ignored before any such call.
     */
    public void setExcludeDataParam(Parameter param) {
        if (this.connectorHelper != null) {
            this.connectorHelper.setExcludeDataParam(param);
        }
    }

    /**
     * Bridges ApiRequestMgr callbacks to the caller's listener, keeping the helper needed to parse
     * the body and the property that decides caching.
     */
    static class ProxyListener implements AsyncDataListener {
        final ApiProxy apiProxy;
        MTOPConnectorHelper m_connectorHelper;
        ApiProperty m_property;

        ProxyListener(ApiProxy apiProxy, MTOPConnectorHelper connectorHelper, ApiProperty property) {
            this.apiProxy = apiProxy;
            this.m_connectorHelper = connectorHelper;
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
            // A missing result becomes a failure result with code -1000, so the listener always
            // receives an object.
            if (mtopApiResult == null) {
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
            // A result without parsed data still holds raw bytes, which are parsed here by the
            // helper that built the request; the bytes are then dropped to free memory.
            if (mtopApiResult.data == null) {
                mtopResult = (ApiResult) this.m_connectorHelper.syncPaser(mtopApiResult.bytedata);
                mtopApiResult.bytedata = null;
                String desc;
                // A null property or an API-level failure is logged with error code, description
                // and URL, and tracked as an event; nothing is cached in that case.
                if (this.m_property == null || !mtopResult.isApiSuccess()) {
                    desc = "Error Code," + mtopResult.errCode + ",DESC," + mtopResult.errDescription;
                    if (this.m_connectorHelper != null) {
                        desc = desc + ",URL," + this.m_connectorHelper.getApiUrl();
                    }
                    TaoLog.Loge("TaoSdk.ApiRequest", "api error caught:" + desc);
                    EventTracker.trackEvent("Api_PersistStat", 17778, this.apiProxy.apiName, desc);
                } else if (this.m_property.getCacheKey() != null) {
                    int expireTime;
                    // The cache lifetime is the smaller of the server's and the caller's expiry,
                    // e.g. a response with 300 and a property with 600 caches for 300.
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
            // Results that already carry parsed data are forwarded as they are, without caching.
            this.apiProxy.listener.onDataArrive(this.apiProxy.apicontext, mtopApiResult);
        }
    }
}
