/*
 * Tracks live HTTP connections by the identity hash of the internal connection object that each
 * HttpURLConnection wraps, which is reached by reflection with separate paths for SDK levels below
 * and from Ice Cream Sandwich. Two SparseArrays map that hash to a System.nanoTime stamp: one for
 * the last use and one for the last recorded exception. isConnReUsed looks a connection up to
 * report whether it is being reused and how long it sat idle. Each array is guarded by its own
 * monitor, and isConnReUsed takes the connection lock before the timeout lock, so any new code
 * nesting both should keep that order. Entries older than two minutes are pruned only when an
 * array grows past 100 entries.
 */
package android.taobao.apirequest;

import android.os.Build;
import android.taobao.util.TaoLog;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ApiConnectorUtil {
    @Deprecated
    static final int conn_list_maxsize = 100;
    @Deprecated
    static List<Integer> conn_list = new ArrayList();
    private static final String HTTP_MONITOR_UTIL = "httpMonitorUtil";
    private static final String LOG_TAG = "ApiConnectorUtil";
    /**
     * Age limit in milliseconds (120 s) past which rearrangeSparseArray drops an entry; stamps are
     * nanoTime values, so ages are divided by 1,000,000 before this comparison.
     */
    static final long max_rearrange_exptime = 120000;
    /**
     * Size that triggers pruning; pruning removes only expired entries, so an array can stay above
     * 100 when all its entries are recent.
     */
    static final int sparseArray_maxsize = 100;
    /**
     * Identity hash of the inner connection mapped to the nanoTime at which an exception was last
     * recorded for it; read by isConnReUsed to flag reuse after a timeout.
     */
    static SparseArray<Long> timeout_sparsearray = new SparseArray();
    /**
     * Identity hash of the inner connection mapped to the nanoTime of its last use; written by
     * isConnReUsed and updateConnUsedTime.
     */
    static SparseArray<Long> connection_sparsearray = new SparseArray();

    /**
     * Stamps the connection as having failed; the stamp outlives the request, so a later
     * isConnReUsed on the same underlying socket sets m_isSocketTimeoutReused.
     */
    public static void recordExceptionConn(HttpURLConnection connection) {
        synchronized (timeout_sparsearray) {
            int hashcode = getConnHashCode(connection);
            timeout_sparsearray.put(hashcode, Long.valueOf(System.nanoTime()));
            if (timeout_sparsearray.size() > sparseArray_maxsize) {
                rearrangeSparseArray(timeout_sparsearray);
            }
        }
    }

    /**
     * Refreshes the last-use stamp without pruning, so unlike isConnReUsed it never shrinks the
     * array.
     */
    public static void updateConnUsedTime(HttpURLConnection connection) {
        synchronized (connection_sparsearray) {
            int hashcode = getConnHashCode(connection);
            connection_sparsearray.put(hashcode, Long.valueOf(System.nanoTime()));
        }
    }

    /**
     * Non-positive identity hashes are mapped to 0, and identityHashCode(null) is 0, so every
     * connection whose inner object cannot be reached by reflection shares the single key 0.
     */
    protected static int getConnHashCode(HttpURLConnection connection) {
        int hashcode = 0;
        int tmp_hashcode = System.identityHashCode(getConnObj(connection));
        if (tmp_hashcode > 0) {
            hashcode = tmp_hashcode;
        }
        return hashcode;
    }

    // The underlying connection object lives in different places before and after Ice Cream Sandwich (API 14).
    protected static Object getConnObj(HttpURLConnection connection) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getConnDownIceCream(connection);
        }
        return getConnUpIceCream(connection);
    }

    /**
     * Returns null the first time a key is seen (after pruning and recording it), otherwise a
     * result whose m_exptime is the idle time in milliseconds since the previous stamp, e.g.
     * stamps 2,500,000,000 ns apart give 2500.
     */
    public static ConnReUsedResult isConnReUsed(HttpURLConnection connection) {
        ConnReUsedResult result = null;
        int hashcode = getConnHashCode(connection);
        synchronized (connection_sparsearray) {
            Long time = connection_sparsearray.get(hashcode);
            if (time != null) {
                TaoLog.Logd(LOG_TAG, "reused connetion:" + hashcode);
                long nanoNow = System.nanoTime();
                long delta = (nanoNow - time.longValue()) / 1000000;
                // The stamp is moved to now, so the next call measures idle time from this use
                // rather than from the first.
                connection_sparsearray.put(hashcode, Long.valueOf(nanoNow));
                result = new ConnReUsedResult(hashcode, delta);
                // Nested inside the connection lock; recordExceptionConn takes only this inner
                // lock, so the two cannot wait on each other.
                synchronized (timeout_sparsearray) {
                    if (timeout_sparsearray.get(hashcode) != null) {
                        result.m_isSocketTimeoutReused = 1;
                    }
                }
            } else {
                if (connection_sparsearray.size() > sparseArray_maxsize) {
                    rearrangeSparseArray(connection_sparsearray);
                }
                connection_sparsearray.put(hashcode, Long.valueOf(System.nanoTime()));
                TaoLog.Logd(LOG_TAG, "new connection:" + hashcode);
            }
        }
        return result;
    }

    /**
     * Walks the array and removes entries whose age exceeds 120,000 ms; for example an entry
     * stamped 150 s ago goes, one stamped 60 s ago stays. The caller must hold the array's lock.
     */
    private static void rearrangeSparseArray(SparseArray<Long> sparseArray) {
        for (int i = 0; i < sparseArray.size(); i++) {
            long nanoNow = System.nanoTime();
            if (((nanoNow - sparseArray.valueAt(i).longValue()) / 1000000) > max_rearrange_exptime) {
                sparseArray.remove(sparseArray.keyAt(i));
                // Removal shifts later entries down by one index, so i is stepped back to examine
                // the entry that now occupies the same slot.
                i--;
            }
        }
    }

    public static void resetRequestConnectionProperty(HttpURLConnection connection, String doReuseOutput) {
    }

    /**
     * Closes the inner connection's socket and streams by invoking its declared
     * closeSocketAndStreams method reflectively; a null connection or an unreachable inner object
     * does nothing.
     */
    public static void forceCloseConnection(HttpURLConnection connection) {
        if (connection != null) {
            Object tobeclose = getConnObj(connection);
            if (tobeclose != null) {
                try {
                    Method closeSocketAndStreams = tobeclose.getClass().getDeclaredMethod("closeSocketAndStreams", new Class[0]);
                    closeSocketAndStreams.setAccessible(true);
                    closeSocketAndStreams.invoke(tobeclose, new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    TaoLog.Logw(HTTP_MONITOR_UTIL, "forceclose Exception:" + System.identityHashCode(tobeclose) + " ," + e.getMessage());
                    // On any reflection or invocation failure the method logs and returns, so the
                    // success message below is written only after the invoke returned.
                    return;
                }
                try {
                    TaoLog.Logw(HTTP_MONITOR_UTIL, "forceclose success:" + System.identityHashCode(tobeclose));
                } catch (Exception e) {
                    e.printStackTrace();
                    TaoLog.Logw(HTTP_MONITOR_UTIL, "forceclose Exception:" + System.identityHashCode(tobeclose) + " ," + e.getMessage());
                }
            }
        }
    }

    /**
     * Reads the private "connection" field of the URL connection; when that field is absent the
     * connection is treated as HTTPS and the field is looked up through its httpsEngine instead.
     * Other reflection errors yield null.
     */
    private static Object getConnDownIceCream(HttpURLConnection connection) {
        Object httpConnection = null;
        try {
            Field field = connection.getClass().getDeclaredField("connection");
            if (field != null) {
                field.setAccessible(true);
                httpConnection = field.get(connection);
            }
        } catch (NoSuchFieldException e) {
            TaoLog.Logi(HTTP_MONITOR_UTIL, "https connection");
            httpConnection = getHttpsConnDownIceCream(connection);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e12) {
            e12.printStackTrace();
        }
        return httpConnection;
    }

    /**
     * Follows httpsEngine then its "connection" field; a null engine or any reflection error
     * yields null.
     */
    private static Object getHttpsConnDownIceCream(HttpURLConnection connection) {
        Object httpConnection = null;
        Class httpsClazz = connection.getClass();
        try {
            Field httpsEngineField = httpsClazz.getDeclaredField("httpsEngine");
            httpsEngineField.setAccessible(true);
            Object httpsEngine = httpsEngineField.get(connection);
            if (httpsEngine != null) {
                Field field = httpsEngine.getClass().getDeclaredField("connection");
                if (field != null) {
                    field.setAccessible(true);
                    httpConnection = field.get(httpsEngine);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e12) {
            e12.printStackTrace();
        }
        return httpConnection;
    }

    /**
     * Calls the connection's declared getHttpEngine() and reads the engine's "connection" field;
     * any reflection or invocation error, or a null engine, yields null.
     */
    private static Object getConnUpIceCream(HttpURLConnection connection) {
        Object httpConnection = null;
        try {
            Method getHttpEngineMethod = connection.getClass().getDeclaredMethod("getHttpEngine", new Class[0]);
            getHttpEngineMethod.setAccessible(true);
            Object httpEngine = getHttpEngineMethod.invoke(connection, new Object[0]);
            if (httpEngine != null) {
                Field connectField = httpEngine.getClass().getDeclaredField("connection");
                if (connectField != null) {
                    connectField.setAccessible(true);
                    httpConnection = connectField.get(httpEngine);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            TaoLog.Logi(HTTP_MONITOR_UTIL, "can't not get field uperIceCream!");
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e12) {
            e12.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
        return httpConnection;
    }

    /**
     * Throws a SocketTimeoutException with chance 1/propability, e.g. 10 gives about one call in
     * ten; Random.nextInt rejects a value of zero or below with IllegalArgumentException.
     */
    public static void randomThrowSocketTimeoutException(int propability) throws SocketTimeoutException {
        Random random = new Random();
        random.setSeed(System.nanoTime());
        if (random.nextInt(propability) == 0) {
            TaoLog.Logi("sockettimeout", "random Exception!");
            throw new SocketTimeoutException("random Exception!");
        }
    }

    /**
     * Outcome of isConnReUsed for a reused connection: the key, the idle time in milliseconds, and
     * 1 in m_isSocketTimeoutReused when an exception had been recorded for the same key.
     */
    static class ConnReUsedResult {
        public long m_exptime;
        public int m_hashCode;
        public int m_isSocketTimeoutReused;

        public ConnReUsedResult(int hashCode, long exptime) {
            this(hashCode, exptime, 0);
        }

        public ConnReUsedResult() {
            this(0, 0, 0);
        }

        public ConnReUsedResult(int hashCode, long exptime, int isSocketReused) {
            this.m_hashCode = hashCode;
            this.m_exptime = exptime;
            this.m_isSocketTimeoutReused = isSocketReused;
        }
    }
}
