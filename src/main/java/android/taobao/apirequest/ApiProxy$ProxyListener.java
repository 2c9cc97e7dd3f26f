package android.taobao.apirequest;

import android.taobao.util.TaoLog;

import com.taobao.statistic.EventTracker;

/**
 * Bridges connector callbacks to the proxy's current listener, parsing raw bytes and caching
 * successful results.
 */
class ApiProxy$ProxyListener implements AsyncDataListener {
    final ApiProxy apiProxy;
    MTOPConnectorHelper m_ch;
    ApiProperty m_property;

    ApiProxy$ProxyListener(ApiProxy apiProxy, MTOPConnectorHelper connectorhepler, ApiProperty property) {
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
