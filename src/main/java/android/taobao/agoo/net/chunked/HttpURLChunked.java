/*
 * Supplies the base class's transport with HttpURLConnection. It opens a keep-alive connection,
 * treats 200 and 203 as open and runs read on the response stream until it ends, and returns any
 * other code for the base class to judge. disHttpConnect closes the connection to end the read;
 * there is no pool to release.
 */
package android.taobao.agoo.net.chunked;

import android.taobao.agoo.util.AgooLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于{@link HttpURLConnection}实现的http链接建立
 * 
 * 
 */
public class HttpURLChunked extends AbsHttpChunked {

    protected static final String TAG = "HttpClientChunked";
    private HttpURLConnection urlConn = null;

    public HttpURLChunked() {
        super();
    }

    @Override
    protected int connect(String url) {

        try {

            URL aURL = new URL(url);
            urlConn = (HttpURLConnection) aURL.openConnection();
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.connect();

            int responseCode = urlConn.getResponseCode();
            // Other codes are returned, e.g. 404 is reported by the base class as an error, while
            // 204 only cancels the timeout.
            if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_NOT_AUTHORITATIVE==responseCode) {
                onOpen();
            	this.input = urlConn.getInputStream();
                read();
            } else {
                return responseCode;
            }

        } catch (IOException e) {
        	AgooLog.Loge(TAG, "connectId:[" + connectId + "]==>" + e.getMessage());
            onError(HTTP_GATEWAY_TIMEOUT, e);
        }

        // -1 here, so the caller skips its status check and cancels the timeout once this
        // returns, which is after read ends.
        return -1;
    }

    @Override
    protected void closeConnectPool() {
    }

    @Override
    protected void disHttpConnect() {

        if (this.urlConn != null) {
            urlConn.disconnect();
            urlConn = null;
        }
    }

} /* end class HttpURLChunked */
