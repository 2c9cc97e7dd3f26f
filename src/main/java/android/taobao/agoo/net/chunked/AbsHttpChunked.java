/*
 * Keeps one long-lived HTTP streaming connection and splits its character stream into heartbeats,
 * system data and messages for an IChunkedHandler. connect starts two pool tasks. One runs the
 * subclass's blocking connect, which calls onOpen and then read until the stream ends. The other
 * fires a timeout error if the state is still CONNECTING after ten seconds. readyState is shared
 * by the caller and both tasks, and connect, disconnect and onError check it to ignore repeated or
 * overlapping calls. Subclasses supply the transport through connect, disHttpConnect and
 * closeConnectPool.
 */
package android.taobao.agoo.net.chunked;

import android.net.Proxy;
import android.os.SystemClock;
import android.taobao.agoo.util.AgooLog;
import android.util.Log;

import org.apache.http.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * http消息流的连接器,负责和服务器建立http连接
 * 
 * <br>
 * 
 * 该类负责:<br>
 *      + 接收服务的消息<br>
 *      + 接收推送服务的心跳<br>
 * 
 */
abstract class AbsHttpChunked implements IHttpChunked {

    private static final String TAG = "AbsHttpChunked";

    private static final String UTF8_CHARSET = "UTF-8";
    private static final char[] HEART_CHAR = new char[]{' '};
    private static final char DATA_CR_CHAR = '\r';
    private static final char DATA_LF_CHAR = '\n';

    private static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000;

    /**
     * Volatile because it is written on the caller's thread, the connect thread (onOpen) and the
     * timeout thread, and read on all three.
     */
    protected volatile ChunkedState readyState = ChunkedState.DISCONNECTED;// 连接状态
    private IChunkedHandler eventHandler;
    private Future<?> futureConnect = null;
    private Future<?> futureTimeout = null;
    protected InputStream input = null;
    protected int connectId = -1;
    protected int httpStatusCode = -1;
    protected boolean debug = true;
    /**
     * A cached pool lets the connect and timeout tasks run at the same time; close shuts it down
     * and connect recreates it.
     */
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    /**
     * System default proxy, read once at construction; hasProxy reports whether both parts are
     * set.
     */
    private String host = Proxy.getDefaultHost();
    private int port = Proxy.getDefaultPort();

    public AbsHttpChunked() {

    }

    /**
     * 连接编号
     */
    protected void connectId() {
        // Random tag from 0 to 3, used only in log and error text to tell attempts apart; it is
        // not unique.
        connectId = new Random().nextInt(4);
    }

    private void clearConnectId() {
        connectId = -1;
    }

    @Override
    public final void connect(final String url, IChunkedHandler eventHandler) {
        if (eventHandler == null) {
            AgooLog.Logd(TAG, "eventHandler == null ");
            return;
        }

        // A second call while connecting or open is ignored and keeps the first handler.
        if (readyState == ChunkedState.OPEN || readyState == ChunkedState.CONNECTING) {
            AgooLog.Logd(TAG, "connecting......");
            return;
        }

        this.eventHandler = eventHandler;
        // Set before the tasks start so the timeout task can tell a connection that never opened
        // from one that did.
        this.readyState = ChunkedState.CONNECTING;
        connectId();
        // After close has shut the pool down, a later connect needs a fresh pool.
        if (threadPool.isShutdown()) {
            threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        }

        futureConnect = threadPool.submit(new Runnable() {// 建立通道

                    @Override
                    public void run() {

                        // Blocks for the whole life of the stream, since subclasses run read
                        // inside connect; -1 means the subclass already handled the outcome.
                        httpStatusCode = connect(url);

                        AgooLog.Logd(TAG, "http Status code==" + httpStatusCode);

                        // Codes above 300 are errors, e.g. 404 gives onError(404); a code of 300
                        // or less, or -1, only cancels the timeout task.
                        if (httpStatusCode != -1 && httpStatusCode > 300) {
                            onError(httpStatusCode, new HttpException("connectId:[" + connectId
                                    + "] http Status code==" + httpStatusCode));
                        } else {
                            stopFutureTimeout();
                        }

                    }

                });

        futureTimeout = threadPool.submit(new Runnable() {// 启动连接超时

                    @Override
                    public void run() {
                        try {
                            // SystemClock.sleep ignores interrupts, so cancelling this task does
                            // not end the wait early; the state check after it is what keeps an
                            // opened or closed connection from being reported.
                            SystemClock.sleep(CONNECT_TIMEOUT_MILLIS);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }

                        AgooLog.Logd(TAG, "timeoutChunkedState:[" + readyState + "]");

                        // Still CONNECTING means onOpen was not reached in time, so 408 is
                        // reported and the connect task is stopped.
                        if (readyState == ChunkedState.CONNECTING) {// 判断状态
                            AgooLog.Loge(TAG, "connectId:[" + connectId + "] http Status code==" + HTTP_CONNECT_TIMEOUT);
                            onError(HTTP_CONNECT_TIMEOUT, new HttpException("connectId:[" + connectId
                                    + "] http Status code==" + HTTP_CONNECT_TIMEOUT));
                            stopConnectTask();// 连接超时,这里结束连接线程
                        }
                    }

                });

    }

    protected abstract int connect(final String url);

    protected abstract void closeConnectPool();

    protected abstract void disHttpConnect();

    @Override
    public final void disconnect() {

        // Repeated calls, and calls made through onError while a disconnect is under way, return
        // here.
        if (isDisconnect()) {
            AgooLog.Logd(TAG, "connectId:[" + connectId + "] connection has been closed");
            return;
        }

        // Set before the abort below so that any onError raised by it returns early instead of
        // re-entering disconnect. Whether the link was open decides the onClose callback below.
        boolean wasOpen = readyState == ChunkedState.OPEN;
        readyState = ChunkedState.DISCONNECTING;
        AgooLog.Logd(TAG, "connectId:[" + connectId + "] connection disconnecting");

        // 1.关闭连接通道
        disHttpConnect();

        // 2.停掉超时线程
        stopFutureTimeout();

        // 3.停掉连接线程
        stopConnectTask();

        // 4.执行回调
        if (wasOpen) {
            onClose();
        }
        // Cleared before the final log, so that log shows connectId -1.
        clearConnectId();

        // 5.彻底销毁资源
        AgooLog.Logd(TAG, "connectId:[" + connectId + "] connection disconnected");
        // Back to DISCONNECTED, so later disconnect calls return early and connect may start a new
        // attempt.
        readyState = ChunkedState.DISCONNECTED;// 断开通道
        System.gc();// 最后垃圾回收

    }

    @Override
    public final ChunkedState readyState() {
        return readyState;
    }

    @Override
    public final void close() {
        // Tears down the connection first, then releases the subclass's client resources and
        // interrupts pool threads; after this, connect has to rebuild both.
        disconnect();
        closeConnectPool();
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
        System.gc();// 最后垃圾回收
    }

    /**
     * Joins two bytes big-endian into one char, with b[0] as the high byte and b[1] as the low,
     * e.g. {0x12, 0x34} gives 0x1234; b needs at least two elements.
     */
    public static char byteToChar(byte[] b) {
        int high = b[0] & 0xFF;
        int low = b[1] & 0xFF;
        return (char) (((high << 8) & 0xFF00) | (low & 0xFF));
    }

    /**
     * Runs on the connect thread after onOpen and blocks until the stream ends or fails; the
     * subclass must set input first.
     */
    protected final void read() {

        try {

            InputStreamReader reader = new InputStreamReader(input, UTF8_CHARSET);
            final CharBuffer buf = CharBuffer.allocate(1024);// 最大支持1024长度
            StringBuffer msgbuf = new StringBuffer();
            int count = 0;
            while ((count = reader.read(buf)) != -1) {
                buf.flip();// 有数据读取
                // Framing is decided per read call. Exactly one space is a heartbeat, and exactly
                // six chars starting with '@' are system data. Anything else is collected until the
                // collected data ends in \r\n, then trimmed and delivered.
                if (count == 1 && buf.get(0) == ' ') {// 心跳包
                    // The same static array is passed for every heartbeat, so a handler that
                    // changes it changes later heartbeats too.
                    onSysData(HEART_CHAR);
                    buf.clear();
                } else if (count == 6 && buf.get(0) == '@') {// 系统数据
                    char[] sysData = new char[count];
                    // Copies all six chars from position 0 of the flipped buffer.
                    buf.get(sysData);
                    onSysData(sysData);
                    buf.clear();
                } else {// 用户消息数据
                    // Copies chars 0..count of the flipped buffer without moving its position.
                    msgbuf.append(buf.asReadOnlyBuffer().toString());
                    int len = msgbuf.length();
                    // Example: reads of "ab" and "c\r\n" are joined and delivered as "abc" after
                    // trim, while "ab" alone stays buffered.
                    if (len >= 2 && msgbuf.charAt(len - 2) == DATA_CR_CHAR && msgbuf.charAt(len - 1) == DATA_LF_CHAR) {// 必须以 \r\n 结尾
                        onMessage(msgbuf.toString().trim());
                        msgbuf.setLength(0);
                    }
                    // Resets position and limit so the next read fills the buffer from index 0,
                    // which the get(0) checks rely on.
                    buf.clear();

                }

            }

            // End of stream while still OPEN is reported as 503; onError already disconnects, so
            // the disconnect after it returns early. If disconnect aborted the stream, the state
            // is no longer OPEN and nothing is reported.
            if (readyState == ChunkedState.OPEN) {
                AgooLog.Logd(TAG, "connectId:[" + connectId + "]==>server data is abort");
                onError(HTTP_BAD_GATEWAY, new IOException("connectId:[" + connectId + "] server data is abort"));
                disconnect();
            }

        } catch (UnsupportedEncodingException e) {
            AgooLog.Loge(TAG, "connectId:[" + connectId + "]==>" + e.getMessage());
            // Read failures are reported as 504, and onError drops them when they come from
            // disconnect aborting the stream.
            onError(HTTP_GATEWAY_TIMEOUT, e);
        } catch (IOException e) {
            AgooLog.Loge(TAG, "connectId:[" + connectId + "]==>" + e.getMessage());
            onError(HTTP_GATEWAY_TIMEOUT, e);
        } catch (Exception e) {
            AgooLog.Loge(TAG, "connectId:[" + connectId + "]==>" + e.getMessage());
            onError(HTTP_GATEWAY_TIMEOUT, e);
        }

    }

    final void stopFutureTimeout() {// 关闭掉超时线程
        if (futureTimeout != null) {
            futureTimeout.cancel(true);
        }
    }

    protected final void stopConnectTask() {
        if (futureConnect != null) {
            futureConnect.cancel(true);
        }
    }

    protected final void onSysData(char[] hs) {
        if (eventHandler != null) {
            eventHandler.onSysData(hs);
        }
    }

    protected final void onMessage(String msg) {
        eventHandler.onMessage(msg);
    }

    protected final void onOpen() {
        if (eventHandler != null) {
            // Leaving CONNECTING is what stops the timeout task from reporting 408; without a
            // handler the state stays CONNECTING.
            readyState = ChunkedState.OPEN;// 标记可用
            eventHandler.onOpen();
        }
    }

    private boolean isDisconnect() {
        return readyState == ChunkedState.DISCONNECTING || readyState == ChunkedState.DISCONNECTED;// 重复调用
    }

    protected final void onClose() {
        if (eventHandler != null) {
            eventHandler.onClose();
        }
    }

    protected final void onError(int httpStatusCode, Throwable throwable) {
        // Errors during or after a disconnect are dropped, so only the first failure reaches the
        // handler.
        if (readyState == ChunkedState.DISCONNECTING || readyState == ChunkedState.DISCONNECTED) {
            return;
        }
        // Disconnect runs before the callback, so for an open connection the handler gets onClose,
        // then onError, and sees DISCONNECTED.
        disconnect();
        if (eventHandler != null) {
            eventHandler.onError(httpStatusCode, throwable);
        }
    }

    protected final String getHost() {
        return this.host;
    }

    protected final int getPort() {
        return this.port;
    }

    protected final boolean hasProxy() {
        // True only when the default proxy host is set and its port is not -1.
        return (this.host != null && this.port != -1);
    }
} /* end class AbsHttpChunked */
