/*
 * Performs one HTTP or HTTPS request for a URL and an ApiProperty, and returns an ApiResult
 * holding a status code and the body bytes. syncConnect is the entry point. It checks the network
 * and the URL, then calls dataConnect in a loop that retries only timeouts, sleeping longer after
 * each one, and maps every other failure to a negative result code. dataConnect resolves the host,
 * opens the connection, sends an optional POST body and follows redirects by calling itself. It
 * then streams the body, gunzipped when needed, into memory or into the caller's stream and
 * reports progress as it goes. Each attempt updates statistics shared by all instances (static
 * ConnStat and APIStat objects and phase counters) and a per-instance SingleConnStat; report
 * flushes and resets the shared ones.
 */
package android.taobao.apirequest;

import android.os.Build;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;

import com.taobao.statistic.EventTracker;
import com.taobao.statistic.StatLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;

public class ApiConnector {
    /**
     * redirectTime is compared to this limit before it is incremented. Starting from 0, six hops
     * are followed and the seventh 3xx throws RedirectException.
     */
    private static final int MAX_REDIRECT_TIME = 5;
    /**
     * Because this is false, the constructor sets the process-wide http.keepAlive system property
     * to false, which affects every HttpURLConnection in the process, not just this class.
     */
    public static final boolean IS_OPEN_KEEP_ALIVE = false;
    /**
     * These four static counters are shared by every connector on every thread. Each is
     * incremented when a request enters a phase (connect, waiting for the status code, waiting for
     * the first byte, reading data) and decremented when it leaves, so it holds how many requests
     * are in that phase. The value read on entry is copied into SingleConnStat.
     */
    static AtomicInteger connect_reference_count = new AtomicInteger(0);
    static AtomicInteger getreponsecode_reference_count = new AtomicInteger(0);
    static AtomicInteger getfirstdata_reference_count = new AtomicInteger(0);
    static AtomicInteger getdata_reference_count = new AtomicInteger(0);
    /**
     * Holds per-request measurements: DNS, connect, post and first-byte times, sizes, failure code
     * and final ConnState. One instance lives as long as the connector and is reused across
     * retries and redirect hops.
     */
    private SingleConnStat m_singleConnStat = null;
    /**
     * Times a separate DNS lookup for the single-request report. Its outSend flag is cleared when
     * that lookup fails, which stops reportSingleConnStat from sending.
     */
    private DNSResolver m_dnsResMo = null;
    public static final String HTTP_MONITOR_WARNING = "httpMonitorWarning";
    public static final String HTTP_MONITOR_RESULT = "httpMonitorResult";
    public static final String CONTENT_LENGTH = "content-length";
    public static final String CONTENT_RANGE = "content-range";

    public static final String RESPONSE_CODE = "response-code";
    public static final String SET_COOKIE = "set-cookie";
    public static final String REDIRECT_LOCATION = "location";
    public static final String ACCEPT_ENCODING = "accept-encoding";
    public static final String ACCEPT = "accept";

    public static final String IF_MODIFY_SINCE = "if-modified-since";
    public static final String LASTMODIFIED_TIME = "last-modified";

    /**
     * Static, so one listener receives the onFinish call that every dataConnect attempt makes from
     * its finally block, whichever connector made it.
     */
    private static ApiConnectorStatusListener m_statusListener;
    public static final String CONTENTTYPE = "content-type";
    public static final String EXPIRES_TIME = "expires";
    public static final String CACHE_CONTROL = "cache-control";
    /**
     * Upper bound for isSend. nextInt(15) yields 0 to 14 and only 7 selects sending, so about one
     * attempt in fifteen reports its single-connection statistics.
     */
    public static final int m_send_random_large = 15;
    private String fullUrl;
    private ApiProperty apiProperty;
    private final String UA = "anclient";
    /**
     * Sent as both User-Agent and TB-UA, and handed to the HTTPS proxy tunnel.
     */
    private String userAgent = "anclient";
    /**
     * Counts redirects followed since the last syncConnect. A timeout retry does not reset it, so
     * hops from earlier attempts count toward the limit.
     */
    private int redirectTime = 0;
    private long requestStartTimestamp = 0;
    /**
     * Volatile so that a cancel() call from another thread is seen by the checks inside
     * syncConnect and dataConnect.
     */
    private volatile boolean cancelled;
    /**
     * Shared statistics buckets. Requests whose priority is not 1 count in m_imgStat, all others
     * in m_apiStat; only the latter also feed m_apiTimeStat.
     */
    static ConnStat m_imgStat;
    static ConnStat m_apiStat;
    static APIStat m_apiTimeStat;
    private AsyncDataListener m_dataListener = null;

    /**
     * The shared statistics objects are created lazily by the first connector, which is passed to
     * their constructors, and later connectors reuse them. A null prop is replaced by a default
     * ApiProperty, so later code reads apiProperty fields without null checks.
     */
    public ApiConnector(String url, ApiProperty prop) {
        if (m_imgStat == null) {
            m_imgStat = new ConnStat(this);
        }
        if (m_apiStat == null) {
            m_apiStat = new ConnStat(this);
        }
        if (m_apiTimeStat == null) {
            m_apiTimeStat = new APIStat(this);
        }
        fullUrl = url;
        if (prop != null) {
            apiProperty = prop;
        } else {
            apiProperty = new ApiProperty();
        }
        if (!IS_OPEN_KEEP_ALIVE) {
            //禁用 keepAlive
            System.setProperty("http.keepAlive", "false");
        }
        m_singleConnStat = new SingleConnStat();
        m_dnsResMo = new DNSResolver();

    }

    /**
     * Image and API connection statistics are sent only if at least one connection was counted,
     * while API timing is always sent. All three are then reset, so the next report covers only
     * later requests. The method relies on the static objects, which exist only after a connector
     * has been constructed.
     */
    public static void report() {
        if (m_imgStat.m_times > 0) {
            EventTracker
                    .trackEvent(
                            "Page_ImgStat",
                            SDKConstants.ID_PAGE_IMG_STAT,
                            m_imgStat.report()
                                    + ","
                                    + DNSResolver.mDNSStat.report());
        }
        if (m_apiStat.m_times > 0) {
            EventTracker.trackEvent("Page_ApiStat",
                    SDKConstants.ID_PAGE_API_STAT, m_apiStat.report());
        }

        EventTracker.trackEvent("Page_ApiTimeStat",
                SDKConstants.ID_PAGE_API_TIME_STAT, m_apiTimeStat.report());
        // 输出一些额外的非统计log
        TaoLog.Logd("Taobao", "API时长统计: " + m_apiTimeStat.report());
        m_imgStat.reset();
        m_apiStat.reset();
        m_apiTimeStat.reset();
    }

    /**
     * Runs from dataConnect's finally block, so it is considered once per attempt and once per
     * redirect hop. It sends only for a sampled attempt and only when the DNS monitor did not
     * fail.
     */
    public void reportSingleConnStat() {
        if (isSend() && m_singleConnStat != null && m_dnsResMo != null && m_dnsResMo.outSend) {
            // 输出一些额外的非统计log
            TaoLog.Logi(HTTP_MONITOR_RESULT, m_singleConnStat.report());
            EventTracker.trackEvent(
                    "Page_SingleApiStat",
                    SDKConstants.ID_PAGE_SINGLE_API_STAT,
                    m_singleConnStat.m_siDNSTime,
                    m_singleConnStat.m_siConTime,
                    m_singleConnStat.getOneWayTime(),
                    m_singleConnStat.isDNSTimeout(),
                    m_singleConnStat.postBodyTime(),
                    m_singleConnStat.firstDataTime(),
                    m_singleConnStat.roundTime(),
                    m_singleConnStat.totalSize(),
                    m_singleConnStat.totalCost(), m_singleConnStat.serverHandleTime(), m_singleConnStat.dataSpeed(),
                    m_singleConnStat.connState(),
                    m_singleConnStat.exceptionCode(),
                    m_singleConnStat.exceptionMsg(),
                    m_singleConnStat.connReferCount(),
                    m_singleConnStat.responseCodeReferCount(),
                    m_singleConnStat.firstDataReferCount(),
                    m_singleConnStat.dataReferCount()
            );
        }
    }

    static void setStatusListener(ApiConnectorStatusListener listener) {
        m_statusListener = listener;
    }

    /**
     * A new Random seeded from System.nanoTime is built on every call, and true comes back only
     * when the drawn value is 7.
     */
    private boolean isSend() {
        Random random = new Random();
        random.setSeed(System.nanoTime());
        int r = random.nextInt(m_send_random_large);
        if (r == 7) {
            return true;
        }
        return false;
    }

    /**
     * Only sets the flag. syncConnect sees it before each attempt, and dataConnect sees it after
     * DNS, before connecting and, for downloads into m_outStream, after each chunk.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Without network, returns -4 at once and makes no attempt; a missing context is only logged.
     * Other results: -4 for network errors or exhausted timeouts, -5 for too many redirects, -6
     * for an oversized body, -1000 when no attempt ran, or whatever dataConnect returns.
     */
    public ApiResult syncConnect() {
        ApiResult res = null;
        if (ApiRequestMgr.getInstance().m_Context != null) {
            if (!NetWork.isNetworkAvailable(ApiRequestMgr.getInstance().m_Context)) {
                res = new ApiResult(-4);
                return res;
            }
        } else {
            TaoLog.Logw("TaoSdk.ApiRequest",
                    "should set context for ApiRequestMgr!");
        }

        // Clearing the flag here discards any cancel() made before this call started.
        cancelled = false;
        redirectTime = 0;
        String retMsg = "";
        int retryCount = 0;
        // only timeouts are retried, every other outcome ends the loop
        while (retryCount < apiProperty.m_retryTime) {
            if (cancelled) {
                res = ApiResult.Cancelled;
                return res;
            }
            // Also guarantees the substring(0, 5) used by dataConnect to detect https has five
            // characters to work on.
            if (fullUrl == null || fullUrl.length() <= 5) {
                res = ApiResult.BadParam;
                return res;
            }

            try {
                res = dataConnect();
                return res;
            } catch (ApiNetWorkTimeoutException e) {
                retMsg = e.getMessage();
                e.printStackTrace();
                // Kept as the answer if every retry times out, together with the timeout value
                // from the exception.
                res = new ApiResult(-4, e.getMessage(), null);
                res.timeoutTime = e.mTimeout;
                TaoLog.Loge("ApiConnector retry", "url:" + fullUrl + ";Time:"
                        + retryCount);
                // The wait grows linearly as (retryCount + 1) << 1 seconds: 2000 ms after the
                // first timeout, 4000 ms after the second, 6000 ms after the third. An interrupted
                // sleep is logged and the retry still goes ahead.
                long wait = (retryCount + 1) << 1;
                wait *= 1000;
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException ie) {
                    TaoLog.Loge("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
                }
                retryCount++;
                continue;
            } catch (ApiNetWorkErrorException e) {
                retMsg = e.getMessage();
                e.printStackTrace();
                res = new ApiResult(-4, e.getMessage(), null);
            } catch (ApiOverFlowException e) {
                e.printStackTrace();
                res = new ApiResult(-6, e.getMessage(), null);
            } catch (RedirectException e) {
                e.printStackTrace();
                res = new ApiResult(-5, e.getMessage(), null);
            }
            // Any outcome other than a timeout ends the loop with the result set in its catch
            // block.
            break;
        }
        // True only when every attempt timed out, or when m_retryTime is 0 or less so no attempt
        // ran. The NetworkFail is thrown only so it can be caught and logged through StatLogger.
        if (retryCount >= apiProperty.m_retryTime) {
            try {
                throw new NetworkFail(this, retMsg);
            } catch (Exception e) {
                StatLogger.logThrowable(e);
            }
        }
        // res is still null only when the loop body never ran because m_retryTime was not
        // positive.
        if (res == null) {
            res = new ApiResult(-1000, "", null);
        }
        return res;
    }

    public void setDataListener(AsyncDataListener listener) {
        m_dataListener = listener;
    }

    /**
     * Hands a finished result to the listener registered with setDataListener; does nothing when
     * none is set.
     */
    public void notifyDataArrive(ApiResult result) {
        if (m_dataListener != null) {
            m_dataListener.onDataArrive(result);
        }
    }

    /**
     * Makes one attempt and, for redirects, further attempts through recursion. DNS failures and
     * socket timeouts surface as ApiNetWorkTimeoutException, which syncConnect retries. EOF and
     * other failures surface as ApiNetWorkErrorException, an oversized Content-Length as
     * ApiOverFlowException. Outcomes handled here become ApiResult codes: 416, 403, 404, -2006 or
     * -2007 for TLS handshakes, -7 when the target write fails, Cancelled, or 200 with the body.
     */
    private ApiResult dataConnect() throws ApiNetWorkTimeoutException,
            ApiNetWorkErrorException, ApiOverFlowException, RedirectException {

        ApiResult result = null;
        int responseCode = -1;
        HttpURLConnection conn = null;
        InputStream is = null;
        GZIPInputStream gis = null;
        DataInputStream dis = null;
        CounterInputStream cis = null;
        ByteArrayOutputStream out = null;
        byte[] data = null;
        String url = fullUrl;
        requestStartTimestamp = System.currentTimeMillis();
        String host = "";
        TaoLog.Logi("TaoSdk.ApiRequest", "ApiConnector:" + fullUrl);
        // The scheme is judged by the first five characters of fullUrl, compared
        // case-insensitively.
        boolean isHttps = "https".compareToIgnoreCase(fullUrl.substring(0, 5)) == 0;
        // Each counter local is non-null only while the request is inside that phase. The finally
        // block decrements any that are still set, so a failure in the middle of a phase still
        // releases its count.
        AtomicInteger connectCounter = null;
        AtomicInteger responseCodeCounter = null;
        AtomicInteger firstDataCounter = null;
        AtomicInteger dataCounter = null;
        ConnStat stat = null;
        APIStat apiTime = null;

        int timeOut = ApiRequestMgr.getInstance().getTimeout();
        // Saved so that a socket timeout can roll m_startPos back for an in-memory download.
        long initStartPos = apiProperty.m_startPos;
        ConnState state = ConnState.START;
        try {
            // send is reset at the start of each phase to time it, while start (set later) keeps
            // the time of the connect for the totals.
            long send = 0;
            if (apiProperty.m_bPost) {
                if (apiProperty.m_postData != null) {
                    data = apiProperty.m_postData;
                } else {
                    int urlLen = fullUrl.indexOf('?');
                    if (urlLen >= 0) {
                        url = fullUrl.substring(0, urlLen + 1);
                        data = fullUrl.substring(urlLen + 1).getBytes();
                    } else {
                        data = new byte[0];
                    }
                }
                TaoLog.Logv("TaoSdk.ApiRequest", "post data:" + (new String(data)));
            }

            URL addr = new URL(url);
            host = addr.getHost();

            // Proxy and HTTPS requests keep the hostname. A plain HTTP request without a proxy is
            // sent to an address resolved with a 15-second limit, and the Host header set below
            // still carries the original name.
            if (NetWork.proxy || isHttps) {
                TaoLog.Logi("TaoSdk.ApiRequest", "ApiConnector:proxy or https");
            } else {
                String ip = DNSResolver.fetchHostIP(host, 15000L);
                if (cancelled) {
                    result = ApiResult.Cancelled;
                    return result;
                }
                // A null address, or one shorter than 3 characters, counts as a DNS failure. It is
                // raised as a timeout so that syncConnect retries it.
                if (ip == null || ip.length() < 3) {
                    throw new ApiNetWorkTimeoutException(this, "DNS is failed", timeOut, isHttps);
                }
                // Only the host is swapped for the address; protocol, port and file (path plus
                // query) stay as they were.
                addr = new URL(addr.getProtocol(), ip, addr.getPort(), addr.getFile());
            }
            // Runs even for HTTPS, unless a proxy is in use. The monitored lookup has 6 seconds,
            // and a negative time means it failed, which also stops this attempt from being
            // reported.
            if (m_singleConnStat != null && m_dnsResMo != null && !NetWork.proxy) {
                m_singleConnStat.m_siDNSTime = m_dnsResMo.startMonitor(host, 6000L);
                m_singleConnStat.m_url = url;
                if (m_singleConnStat.m_siDNSTime < 0) {
                    m_dnsResMo.outSend = false;
                    throw new ApiNetWorkTimeoutException(this, "DNS resolved timeout", timeOut, isHttps);
                }
            }
            // state records how far the attempt got; the finally block stores it into
            // SingleConnStat.
            state = ConnState.DNS;
            TaoLog.Logv("TaoSdk.ApiRequest", "Open Connection:" + addr);
            if (!isHttps) {
                conn = (HttpURLConnection) addr.openConnection();
            } else {
                SSLSocketFactory ssf = null;
                try {
                    TrustManager[] trustManager = null;
                    // The custom trust manager is used only above API level 8 and only when the
                    // strategy supplies one. Otherwise SSLContext.init gets a null array.
                    boolean supportCHeck = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
                    if (supportCHeck && X509TrustManagerStrategy.getX509TrustManager() != null) {
                        trustManager = new TrustManager[] { X509TrustManagerStrategy.getX509TrustManager() };
                    } else {
                        // a null array makes SSLContext use the platform's default trust managers
                        TaoLog.Logv("https", "use the default trust :" + supportCHeck + ",v=" + Build.VERSION.SDK_INT);
                    }
                    // 取得SSL的SSLContext实例
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // 初始化SSLContext
                    sc.init(null, trustManager,
                            new SecureRandom());
                    // 取得SSLSocketFactory
                    ssf = sc.getSocketFactory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SSLTunnelSocketFactory sslTunnel = null;
                //proxy
                HttpHost proxy = NetWork.getHttpsProxyInfo(SDKConfig.getInstance().getGlobalContext());
                if (proxy != null) {
                    //proxy
                    TaoLog.Logd("TaoSdk.ApiRequest",
                            "https:proxy:" + proxy.getHostName() + ":" + proxy.getPort());
                    sslTunnel = new SSLTunnelSocketFactory(proxy.getHostName(),
                            proxy.getPort(), ssf, userAgent);

                } else {
                    TaoLog.Logd("TaoSdk.ApiRequest", "https:proxy: none");
                }
                HttpsURLConnection httpsConn = (HttpsURLConnection) addr.openConnection();
                if (sslTunnel != null) {
                    httpsConn.setSSLSocketFactory(sslTunnel);
                } else {
                    httpsConn.setSSLSocketFactory(ssf);
                }
                conn = httpsConn;
                httpsConn.setRequestProperty("Connection", "Keep-Alive");
            }
            TaoLog.Logv("TaoSdk.ApiRequest", "Set Connection ppp:" + url);
            TaoLog.Logv("TaoSdk.ApiRequest", "Set setTimeout:" + timeOut);
            // The same value, in milliseconds, limits both the connect and each read.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);

            // Priority 1 selects the API bucket and API timing; any other priority counts as an
            // image request and records no API timing.
            boolean isImg = apiProperty.getPriority() != 1 ? true : false;
            if (isImg) {
                stat = m_imgStat;
                apiTime = null;
            } else {
                stat = m_apiStat;
                apiTime = m_apiTimeStat;
            }
            //redirect manually
            conn.setInstanceFollowRedirects(false);

            // Needed because the URL may hold a resolved address instead of the name.
            conn.setRequestProperty("Host", host);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("TB-UA", userAgent);
            // setRequestProperty replaces an earlier value, so this close also overrides the
            // Keep-Alive set on HTTPS connections above.
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            boolean getRange = false;
            // Resumes a partial download: an m_startPos of 5000 sends "bytes=5000-".
            if (apiProperty.m_startPos > 0) {
                TaoLog.Logv("TaoSdk.ApiRequest", "Range from:" + apiProperty.m_startPos + " for url:" + fullUrl);
                getRange = true;
                conn.setRequestProperty("Range", "bytes=" + apiProperty.m_startPos + "-");
            }
            // Caller headers are applied last, so they override the defaults set above.
            if (apiProperty.m_connHeaders != null) {
                for (Map.Entry<String, String> e : apiProperty.m_connHeaders.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }

            // A cancel seen here returns Cancelled before any network traffic; the finally block
            // still disconnects.
            if (!cancelled) {
                // 在开始和服务器连接之前，为发送 bytes 参数调用 setDoOutput(true)。
                conn.setUseCaches(false);
                send = System.nanoTime();
                long start = send;
                TaoLog.Logv("conn_stat", "before conn:" + send);
                // For POST, the connect and the body upload are timed separately into m_siConTime
                // and m_siPostBodyTime.
                if (data != null) {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    connectCounter = connect_reference_count;
                    connectCounter.incrementAndGet();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
                    }
                    state = ConnState.CONNECTING;
                    conn.connect();
                    connectCounter.decrementAndGet();
                    connectCounter = null;
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConTime = (System.nanoTime() - send) / 1000000;
                    }
                    //b.send data
                    send = System.nanoTime();
                    OutputStream os = conn.getOutputStream();
                    os.write(data);
                    os.flush();
                    // The body must be fully written before getResponseCode below, which waits for
                    // the server's reply.
                    os.close();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siPostBodyTime = (System.nanoTime() - send) / 1000000;
                    }
                } else {
                    connectCounter = connect_reference_count;
                    connectCounter.incrementAndGet();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConnectReferCount = connect_reference_count.get();
                    }
                    state = ConnState.CONNECTING;
                    conn.connect();
                    connectCounter.decrementAndGet();
                    connectCounter = null;
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siConTime = (System.nanoTime() - send) / 1000000;
                    }
                }
                state = ConnState.CONNECTED;
                TaoLog.Logv("TaoSdk.ApiRequest", "Response Connection:" + url);
                // The bucket is shared across threads, so every update to it happens under its
                // lock.
                synchronized (stat) {
                    stat.m_times++;
                    stat.m_conTime += (System.nanoTime() - start) / 1000000;
                }
                TaoLog.Logv("conn_stat", "after conn:" + System.currentTimeMillis() + ",m_conTime:" + stat.m_conTime);
                send = System.nanoTime();
                responseCodeCounter = getreponsecode_reference_count;
                responseCodeCounter.incrementAndGet();
                if (m_singleConnStat != null) {
                    m_singleConnStat.m_siGetResponseCodeReferCount = getreponsecode_reference_count.get();
                }
                state = ConnState.RESPONING;
                responseCode = conn.getResponseCode();
                responseCodeCounter.decrementAndGet();
                responseCodeCounter = null;
                state = ConnState.RESPONED;
                TaoLog.Logi("TaoSdk.ApiRequest", "ApiRequest responseCode:" + responseCode + " for url:" + url);
                // Passes whole seconds spent waiting for the status line, so 2.5 s becomes 2.
                ApiRequestMgr.getInstance().onConnectSucc((System.nanoTime() - send) / 1000000000L);
                // A Range the server cannot satisfy comes back as its own 416 result, with no
                // body.
                if (416 == responseCode) {
                    result = new ApiResult(416, "bad range", null);
                } else if (HttpURLConnection.HTTP_FORBIDDEN == responseCode) {
                    result = new ApiResult(HttpURLConnection.HTTP_FORBIDDEN, "forbiden", null);
                } else {
                    // Only 3xx codes other than 304 are treated as redirects.
                    if (responseCode >= 300 && responseCode < 400 && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {//no data change
                        if (apiProperty.m_redirectAuto) {//manually
                            if (redirectTime > MAX_REDIRECT_TIME) {
                                throw new RedirectException(this, "too many redirect");
                            } else {
                                redirectTime++;
                                String newLoc = conn.getHeaderField(REDIRECT_LOCATION);
                                if (newLoc != null) {
                                    if (!newLoc.toLowerCase().startsWith("http")) {
                                        //relative path
                                        URL l = new URL(addr.getProtocol(), host, addr.getPort(), newLoc);
                                        newLoc = l.toString();
                                    }
                                    // fullUrl keeps the new location, so later retries in
                                    // syncConnect go straight to it.
                                    fullUrl = newLoc;
                                    // The inner call runs its own finally before this one, so each
                                    // hop reports statistics, tells the status listener and
                                    // disconnects on its own. With no Location header, or with
                                    // m_redirectAuto off, the 3xx body is read like any other
                                    // response.
                                    result = dataConnect();//redirect
                                    return result;
                                }
                            }
                        }
                    }
                    // The same map carries request headers in and response headers out. After this
                    // point it holds the response: the status under "response-code" and other keys
                    // in lower case. Keys are read from index 1 until the first null key.
                    if (apiProperty.m_connHeaders != null) {
                        apiProperty.m_connHeaders.clear();
                        apiProperty.m_connHeaders.put(RESPONSE_CODE, Integer.toString(responseCode));
                        for (int i = 1; ; i++) {
                            String headerKey = conn.getHeaderFieldKey(i);
                            if (headerKey == null) {
                                break;
                            }
                            String headerValue = conn.getHeaderField(headerKey);
                            // Location values are made absolute the same way as for a followed
                            // redirect.
                            if (REDIRECT_LOCATION.equalsIgnoreCase(headerKey)) {
                                if (!headerValue.toLowerCase().startsWith("http")) {
                                    //relative path
                                    URL l = new URL(addr.getProtocol(), host, addr.getPort(), headerValue);
                                    headerValue = l.toString();
                                }
                            }
                            apiProperty.m_connHeaders.put(headerKey.toLowerCase(), headerValue);
                        }
                    }

                    if (m_singleConnStat != null) {
                        // The server's reported handling time becomes 0 when the header is absent
                        // or not a number.
                        String serverRT = conn.getHeaderField("x-server-rt");
                        if (null == serverRT) {
                            m_singleConnStat.m_siServerHandleTime = 0;
                        } else {
                            try {
                                m_singleConnStat.m_siServerHandleTime = Long.parseLong(serverRT);
                            } catch (NumberFormatException e) {
                                m_singleConnStat.m_siServerHandleTime = 0;
                            }
                        }
                    }
                    String connStat = conn.getHeaderField("Connection");
                    TaoLog.Logi("connection", "Connection: " + connStat);
                    int len = 0;
                    // Without Content-Length, len stays 0, so no size limit is enforced and the
                    // progress step is 0. A value that is not a number throws
                    // NumberFormatException, which ends in the generic error path.
                    String str = conn.getHeaderField(CONTENT_LENGTH);
                    if (str != null) {
                        len = Integer.parseInt(str);
                        if (len > apiProperty.m_downMaxSize) {
                            throw new ApiOverFlowException(this, "The Content-Length is to large:" + str);
                        }
                    }

                    // Content-Range is only logged here. Bytes are appended from m_startPos
                    // without being checked against it.
                    if (getRange) {
                        String code_range = conn.getHeaderField(CONTENT_RANGE);
                        TaoLog.Logi("TaoSdk.ApiRequest", "Content_RANGE: " + code_range + " with startpos: " + apiProperty.m_startPos + " content-lenght:" + str);

                    }

                    // Time from the status request to this point. m_siRoundTime then adds the time
                    // getInputStream takes.
                    long firstData = (System.nanoTime() - send) / 1000000;
                    send = System.nanoTime();
                    // Both the first-data and data phases begin before getInputStream, which can
                    // throw if the response reports an error.
                    firstDataCounter = getfirstdata_reference_count;
                    firstDataCounter.incrementAndGet();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siGetFirstDataReferCount = getfirstdata_reference_count.get();
                    }
                    state = ConnState.FIRSTDATA_RECEIVING;
                    dataCounter = getdata_reference_count;
                    dataCounter.incrementAndGet();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siGetDataReferCount = getdata_reference_count.get();
                    }
                    is = conn.getInputStream();
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siRoundTime = firstData + (System.nanoTime() - send) / 1000000;
                    }
                    // Only an exact, lower-case "gzip" encoding is unpacked. CounterInputStream
                    // sits under the GZIP stream, so its count is the compressed size.
                    if (conn.getContentEncoding() != null
                            && "gzip".compareTo(conn.getContentEncoding()) == 0) {
                        cis = new CounterInputStream(is);
                        gis = new GZIPInputStream(cis);
                        dis = new DataInputStream(gis);
                    } else {
                        dis = new DataInputStream(is);
                    }
                    byte[] buff = new byte[2048];
                    OutputStream target;
                    // A caller-supplied stream receives the body directly and the result then has
                    // no data; otherwise bytes gather in memory.
                    if (apiProperty.m_outStream != null) {
                        target = apiProperty.m_outStream;
                        out = null;
                    } else {
                        out = new ByteArrayOutputStream();
                        target = out;
                    }

                    // With len 10000 and m_ProgressStep 10, step is 1000. Starting from 0,
                    // onProgress fires once the position passes 1000, then 2000, and so on. The
                    // reported total is index + len, so resuming at 5000 with 3000 bytes left
                    // reports a total of 8000.
                    int step = len / apiProperty.m_ProgressStep;
                    int index = (int) apiProperty.m_startPos;
                    int count = index + step;
                    int flag = 1;

                    if (m_dataListener != null) {
                        TaoLog.Logd("TaoSdk.ApiRequest", "before call onProgress startPos:" + (int) apiProperty.m_startPos + " , len=" + len);
                        m_dataListener.onProgress("下载中", (int) apiProperty.m_startPos, index + len);
                    }
                    do {

                        // Reads through dis, so the size totals count decompressed bytes. At end
                        // of stream the in-memory bytes become the result data; for a caller
                        // stream data is null.
                        int readLen = dis.read(buff, 0, 2048);
                        if (readLen == -1) {
                            if (apiProperty.m_outStream == null) {
                                data = out.toByteArray();
                            } else {
                                data = null;
                            }
                            break;
                        }

                        // stat is always assigned before this point.
                        if (stat != null) {
                            synchronized (stat) {
                                stat.m_totalSize += readLen;
                            }
                        }
                        if (m_singleConnStat != null) {
                            m_singleConnStat.m_siTotalSize += readLen;
                        }
                        // Only the first chunk records time to first data and releases
                        // firstDataCounter. If the body is empty, read returns -1 first, so
                        // firstDataCounter stays set and the finally block decrements it.
                        if (flag == 1) {
                            TaoLog.Logv("conn_stat", "first read:" + System.currentTimeMillis() + ",m_firstData:" + stat.m_firstData);
                            if (stat != null) {
                                synchronized (stat) {
                                    stat.m_firstData += (System.nanoTime() - send) / 1000000;
                                }
                            }
                            if (m_singleConnStat != null) {
                                m_singleConnStat.m_siFirstData = (System.nanoTime() - send) / 1000000;
                            }

                            firstDataCounter.decrementAndGet();
                            firstDataCounter = null;
                            state = ConnState.FIRSTDATA_RECEIVED;
                            state = ConnState.DATA_RECEVING;
                            flag = 0;
                        }
                        TaoLog.Logv("TaoSdk.ApiRequest", "reading:" + url);
                        try {
                            // A failed write to the target ends the attempt with result -7 after
                            // the timing totals are recorded.
                            target.write(buff, 0, readLen);
                        } catch (IOException e) {
                            e.printStackTrace();
                            synchronized (stat) {
                                stat.m_totalCost += (System.nanoTime() - send) / 1000000;
                            }
                            if (m_singleConnStat != null) {
                                m_singleConnStat.m_siTotalCost = (System.nanoTime() - send) / 1000000;
                            }
                            if (apiTime != null) {
                                synchronized (apiTime) {
                                    logTopAPI(url, apiTime, (System.nanoTime() - start) / 1000000);
                                }
                            }
                            result = new ApiResult(-7);
                            return result;
                        }
                        // The 5 ms pause after each chunk of at most 2048 bytes limits a download
                        // into the caller's stream to roughly 400 KB per second.
                        if (apiProperty.m_outStream != null) {
                            try {
                                Thread.sleep(5);
                            } catch (Exception ie) {
                                // ignored, the pause is only a throttle
                            }
                        }
                        // m_startPos moves forward with every chunk. A timeout restores it for an
                        // in-memory download; otherwise a later attempt on the same ApiProperty
                        // sends a Range header from the byte where this one stopped.
                        apiProperty.m_startPos += readLen;

                        // count moves up by one step per callback, so several steps crossed by one
                        // chunk produce only one callback.
                        if (m_dataListener != null && apiProperty.m_startPos > count) {
                            TaoLog.Logd("TaoSdk.ApiRequest", "before call onProgress startPos:" + (int) apiProperty.m_startPos + " , len=" + len);
                            m_dataListener.onProgress("下载中", (int) apiProperty.m_startPos, index + len);
                            count += step;
                        }
                        if (cancelled) {
                            TaoLog.Logi("TaoSdk.ApiRequest", "!!!!canceled:" + addr + "  out:" + apiProperty.m_outStream);
                        }
                        // Cancel takes effect here only for downloads into m_outStream; an
                        // in-memory download keeps reading to the end.
                        if (cancelled && apiProperty.m_outStream != null) {
                            if (stat != null) {
                                synchronized (stat) {
                                    stat.m_totalCost += (System.nanoTime() - send) / 1000000;
                                }
                            }
                            if (m_singleConnStat != null) {
                                m_singleConnStat.m_siTotalCost = (System.nanoTime() - send) / 1000000;
                            }
                            // Cleared after decrementing so the finally block does not decrement
                            // it a second time.
                            dataCounter.decrementAndGet();
                            dataCounter = null;
                            state = ConnState.DATA_CANCEL;
                            if (apiTime != null) {
                                synchronized (apiTime) {
                                    logTopAPI(url, apiTime, (System.nanoTime() - start) / 1000000);
                                }
                            }
                            TaoLog.Logv("conn_stat", "after read all:" + System.currentTimeMillis() + ",m_totalCost:" + stat.m_totalCost);
                            result = ApiResult.Cancelled;
                            return result;
                        }
                    } while (true);


                    // Totals are measured from the start of the first-data phase to the end of the
                    // body.
                    if (stat != null) {
                        synchronized (stat) {
                            stat.m_totalCost += (System.nanoTime() - send) / 1000000;
                        }
                    }
                    if (m_singleConnStat != null) {
                        m_singleConnStat.m_siTotalCost = (System.nanoTime() - send) / 1000000;
                    }
                    if (apiTime != null) {
                        synchronized (apiTime) {
                            logTopAPI(url, apiTime, (System.nanoTime() - start) / 1000000);
                        }
                    }

                    TaoLog.Logv("conn_stat", "after read all:" + System.currentTimeMillis() + ",m_totalCost:" + stat.m_totalCost);
                    // Setting dataCounter to null after the decrement keeps finally from
                    // decrementing it a second time.
                    if (dataCounter != null) {
                        dataCounter.decrementAndGet();
                    }
                    dataCounter = null;
                    state = ConnState.FINISED;
                    // This path always reports 200, even for a 304 or an unfollowed 3xx. The real
                    // status reaches the caller only through "response-code" when m_connHeaders is
                    // set.
                    result = new ApiResult(HttpURLConnection.HTTP_OK, "success", data);
                }
            } else {
                result = ApiResult.Cancelled;
            }
        } catch (ApiNetWorkTimeoutException e) {
            // Timeouts raised inside this method, such as DNS failures, pass through unchanged: no
            // failure count is added and the host is not removed.
            throw e;
        } catch (RedirectException e) {
            // The numbers written to m_siExceptionErroCode in these handlers tell the failure
            // kinds apart in the single-request report.
            if (stat != null) {
                synchronized (stat) {
                    stat.m_failtimes++;
                }
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 1;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            throw e;
        } catch (ApiOverFlowException e) {
            if (stat != null) {
                synchronized (stat) {
                    stat.m_failtimes++;
                }
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 2;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            throw e;
        } catch (SocketTimeoutException e) {
            if (stat != null) {
                synchronized (stat) {
                    stat.m_failtimes++;
                }
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 3;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            TaoLog.Logw(HTTP_MONITOR_WARNING, "SocketTimeout Exception!" + e.getMessage());
            // The cached address for the host is dropped only once the timeout has already reached
            // the maximum ApiRequestMgr allows.
            if (ApiRequestMgr.getInstance().getTimeout() >= ApiRequestMgr.getInstance().m_maxTimeout) {
                DNSResolver.removeHost(host);
            }
            ApiRequestMgr.getInstance().onTimeout();
            e.printStackTrace();
            // Only an in-memory download rolls m_startPos back to where the attempt began. A
            // download into a caller stream keeps the advanced position, so a retry resumes with a
            // Range header.
            if (out != null) {
                apiProperty.m_startPos = initStartPos;
            }

            throw new ApiNetWorkTimeoutException(this, "host:" + host + ",e=" + e.getMessage(), timeOut, isHttps);
        } catch (FileNotFoundException e) {
            if (stat != null) {
                synchronized (stat) {
                    stat.m_failtimes++;
                }
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 4;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            TaoLog.Logw(HTTP_MONITOR_WARNING, "FileNotFoundException!" + e.getMessage());
            e.printStackTrace();
            TaoLog.Loge("api Exception...", e.getMessage());
            result = new ApiResult(HttpURLConnection.HTTP_NOT_FOUND, e.getMessage(), null);
        } catch (SSLHandshakeException e) {
            TaoLog.Logw(HTTP_MONITOR_WARNING, "SSLHandshakeException!" + e.getMessage());
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 5;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            e.printStackTrace();
            Throwable t = e.getCause();
            // set once a certificate-specific result has been chosen
            boolean certHandled = false;

            if (t != null) {
                try {
                    // Rethrowing the cause lets the catch clauses sort it by type. The expired and
                    // not-yet-valid exceptions are subclasses of CertificateException, so they
                    // have to be caught first.
                    throw t;
                } catch (CertificateExpiredException t1) {
                    EventTracker.trackEvent("Page_Cert",
                            SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
                            "11,CertificateExpiredException:" + fullUrl);
                    result = new ApiResult(-2007, e.getMessage(), null);
                    certHandled = true;
                } catch (CertificateNotYetValidException t1) {
                    EventTracker.trackEvent("Page_Cert",
                            SDKConstants.ID_PAGE_HTTPS_CERT_ERR,
                            "12,CertificateNotYetValidException" + fullUrl);
                    result = new ApiResult(-2007, e.getMessage(), null);
                    certHandled = true;
                } catch (CertificateException t1) {
                    String msg = t1.getMessage();
                    EventTracker.trackEvent("Page_Cert",
                            SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "13,CertificateException:"
                                    + t1.getMessage());
                    // A general CertificateException counts as a date problem only if its message
                    // mentions both "current time" and "validation time".
                    if (msg != null && msg.contains("current time")
                            && msg.contains("validation time")) {
                        result = new ApiResult(-2007, t1.getMessage(), null);
                        certHandled = true;
                    }
                } catch (Throwable t1) {
                    EventTracker.trackEvent("Page_Cert",
                            SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "14,CertificateException"
                                    + t1.getMessage());
                    t1.printStackTrace();
                }
            }
            // Covers a missing cause, a cause that is not a certificate exception, and certificate
            // messages that do not match the date check.
            if (!certHandled) {
                TaoLog.Loge("api Exception...", e.getMessage());
                EventTracker.trackEvent("Page_Cert",
                        SDKConstants.ID_PAGE_HTTPS_CERT_ERR, "15,ERR_HTTPS_CERT_INVALID" + fullUrl);
                result = new ApiResult(-2006, e.getMessage(), null);
            }
        } catch (EOFException e) {
            TaoLog.Logw(HTTP_MONITOR_WARNING, "EOFException!" + e.getMessage());
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 6;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            throw new ApiNetWorkErrorException(this, "host:" + host + ",e=" + e.getMessage(), timeOut);
        } catch (Exception e) {
            TaoLog.Logw(HTTP_MONITOR_WARNING, "Excption!" + e.getMessage());
            if (stat != null) {
                synchronized (stat) {
                    stat.m_failtimes++;
                }
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siExceptionErroCode = 7;
                m_singleConnStat.m_siExceptionMessage = e.getMessage();
            }
            ApiRequestMgr.getInstance().onTimeout();
            TaoLog.Loge("api Exception...", e.getMessage());
            DNSResolver.removeHost(host);
            if (out != null) {
                out.reset();
            }
            if (apiProperty.m_connHeaders != null) {
                apiProperty.m_connHeaders.clear();
            }

            throw new ApiNetWorkErrorException(this, "host:" + host + ",e=" + e.getMessage(), timeOut);
        } finally {

            // Releases any phase counter still held when the attempt ended through an exception or
            // an early return.
            if (connectCounter != null) {
                connectCounter.decrementAndGet();
            }
            if (responseCodeCounter != null) {
                responseCodeCounter.decrementAndGet();
            }
            if (firstDataCounter != null) {
                firstDataCounter.decrementAndGet();
            }
            if (dataCounter != null) {
                dataCounter.decrementAndGet();
            }
            if (m_singleConnStat != null) {
                m_singleConnStat.m_siConnState = state;
            }
            // Runs for every outcome, once the final state has been recorded.
            reportSingleConnStat();
            if (m_statusListener != null) {
                // The length reported is the in-memory size, or the compressed byte count for
                // gzip. A non-gzip download into a caller stream reports 0.
                int dataLen = 0;
                if (out != null) {
                    dataLen = out.size();
                }
                if (cis != null) {
                    dataLen = cis.m_count;
                    TaoLog.Logi("Taobao", "***gzip len:" + dataLen);
                }
                m_statusListener.onFinish(responseCode, dataLen,
                        System.currentTimeMillis()
                                - requestStartTimestamp, url);
            }
            // The whole chain of wrappers and the raw stream is closed; the caller's m_outStream
            // is left open.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }

        }
        return result;
    }

    void send() {
        Random random = new Random();

        random.setSeed(System.currentTimeMillis());
        random.nextInt(5);
    }

    ApiProperty getApiProperty() {
        return this.apiProperty;
    }

    /**
     * Callers hold the APIStat lock around this call, because its fields are updated without
     * locking here.
     */
    private void logTopAPI(String url, APIStat stat, long cost) {
        stat.m_times++;
        stat.m_totalCost += cost;
        TaoLog.Logd("Taobao", "API总时长" + stat.m_totalCost);
        // Integer division: 1000 ms over 3 calls gives an average of 333.
        stat.m_average_value = stat.m_totalCost / stat.m_times;
        // The group captures the name between "&api=" and the next "&". In
        // "...&api=user.info.get&v=1" it captures "user.info.get"; a name at the very end of the
        // URL, with no "&" after it, is not matched.
        Pattern p = Pattern.compile("&api=([\\w+\\.]*)&");
        // Only URLs with an "&api=" parameter whose cost isTop accepts are recorded per API name;
        // all others count only toward the totals above.
        if (url.contains("&api=") && stat.isTop(cost)) {
            TaoLog.Logd("Taobao", "TOP时长API " + cost);
            Matcher m = p.matcher(url);
            while (m.find()) {
                // 关键api
                String api = m.group(1);
                stat.add(api, cost);
            }
        } else {
            TaoLog.Logd("Taobao", "不属于TOP时长API " + cost + ", url " + url);
        }
    }
}
