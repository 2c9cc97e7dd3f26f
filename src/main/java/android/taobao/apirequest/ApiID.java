/*
 * Handle for an asynchronous API call, holding its future and connector plus the helper and
 * property that asyncRetryApiCall reuses.
 */
package android.taobao.apirequest;

import java.util.concurrent.Future;

public class ApiID {
    public ApiProperty m_apiProperty;
    public MTOPConnectorHelper m_mtopConnectorHelper;
    ApiConnector m_conn;
    Future<ApiResult> m_future;

    ApiID(Future<ApiResult> future, ApiConnector conn) {
        this.m_future = future;
        this.m_conn = conn;
    }
}
