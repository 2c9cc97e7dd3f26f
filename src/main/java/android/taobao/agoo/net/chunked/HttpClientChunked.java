/*
 * Supplies the base class's transport with the Apache HttpClient. connect sends a keep-alive GET
 * and, inside the response handler, treats any status below 300 as open: it takes the entity
 * stream as input, calls onOpen and runs read, so execute returns only when the stream ends.
 * disHttpConnect aborts the request to unblock that read. closeConnectPool shuts the connection
 * manager down and drops the client so the next connect builds a new one.
 */
package android.taobao.agoo.net.chunked;

import android.taobao.agoo.util.AgooLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 基于HttpClient的实现
 * 
 * 
 */
public class HttpClientChunked extends AbsHttpChunked {

    protected static final String TAG = "HttpClientChunked";
    private HttpClient httpClient = null;
    private ClientConnectionManager clientConnectionManager = null;
    private HttpUriRequest httpUriRequest = null;

    /**
     * DEFAULT_SOCKET_TIMEOUT is a compile-time constant, so this is 10000 even though it is
     * declared below; it is used as the connect timeout.
     */
    private static int socketTimeout = HttpClientChunked.DEFAULT_SOCKET_TIMEOUT;
    private final static int DEFAULT_SOCKET_TIMEOUT = 10000;

    private final HttpParams params = new BasicHttpParams();

    public HttpClientChunked() {
        super();
        HttpConnectionParams.setConnectionTimeout(params, socketTimeout);
        httpClient = new DefaultHttpClient(params);
    }

    @Override
    protected int connect(final String url) {
    	httpUriRequest = new HttpGet(url);
        // A fixed Host header is sent whatever host the url names.
        httpUriRequest.setHeader("Host", "push-gateway.example");
        httpUriRequest.setHeader("Connection", "Keep-Alive");
        AgooLog.Logd(TAG, "http chunked connect url: [" + url + "]");
        // Stays -1 when execute throws, which tells the caller the error was already reported.
        int httpstatusCode = -1;
        try {
            // close() drops the client; a later connect of this shared instance builds a new one.
            if (httpClient == null) {
                httpClient = new DefaultHttpClient(params);
            }
            clientConnectionManager = httpClient.getConnectionManager();
            httpstatusCode = httpClient.execute(httpUriRequest, new ResponseHandler<Integer>() {

                        @Override
                        public Integer handleResponse(HttpResponse httpResponse) throws IOException {
                            StatusLine status = httpResponse.getStatusLine();
                            AgooLog.Logd(TAG, "http statue code[" + status.getStatusCode() + "]");
                            // Example: 200 opens and streams, then returns 200 and the caller
                            // cancels the timeout; 404 skips the stream and the caller reports
                            // onError(404).
                            if (status != null && 300 > status.getStatusCode()) {//可用的链接
                                checkHttpResponse(httpResponse);
                                onOpen();//自己处理对应的回调
                                read();
                            }
                            return status.getStatusCode();
                        }

                    });

        } catch (IOException e) {
            AgooLog.Loge(TAG, "connectId:[" + connectId + "]==>" + e.getMessage());
            onError(HTTP_GATEWAY_TIMEOUT, e);
        }

        return httpstatusCode;

    }

    @SuppressWarnings("resource")
    final void checkHttpResponse(HttpResponse httpResponse) throws IOException {
        HttpEntity entity = httpResponse.getEntity();
        if (null == entity) {
            // A response without a body fails here; the IOException leaves execute and is reported
            // as 504.
            throw new IOException();
        }
        input = entity.getContent();
    }

    @Override
    protected void disHttpConnect() {
        if (this.httpUriRequest != null) {
            // Aborting the request unblocks read on the connect thread, and nulling it makes a
            // second call do nothing.
            httpUriRequest.abort();
            this.httpUriRequest = null;
        }
    }

    @Override
    protected void closeConnectPool() {
        if (clientConnectionManager != null && this.httpClient != null) {
            clientConnectionManager.shutdown();
            clientConnectionManager = null;
            this.httpClient = null;
        }
    }

} /* end class HttpClientChunked */
