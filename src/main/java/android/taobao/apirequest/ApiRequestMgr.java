package android.taobao.apirequest;

import android.content.Context;
import android.taobao.datalogic.PageDataObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the connections: asynchronous ones on a pool of threads, and synchronous list pages with
 * the API cache. The timeout grows after timeouts, up to m_maxTimeout, and falls back after
 * successful connections.
 */
public class ApiRequestMgr {
	static final int MIN_TIMEOUT = 10000;
	static final int TIMEOUT_STEP = 5000;
	private static final ApiRequestMgr instance = new ApiRequestMgr();
	public Context m_Context;
	public int m_maxTimeout = 30000;
	private int timeout = MIN_TIMEOUT;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ApiRequestMgr");
			t.setDaemon(true);
			return t;
		}
	});

	public static ApiRequestMgr getInstance() {
		return instance;
	}

	/** Connect and read timeout in milliseconds. */
	public synchronized int getTimeout() {
		return timeout;
	}

	synchronized void onTimeout() {
		timeout = Math.min(timeout + TIMEOUT_STEP, m_maxTimeout);
	}

	/** A connection answered after the given seconds. */
	synchronized void onConnectSucc(long seconds) {
		timeout = Math.max(MIN_TIMEOUT, timeout - TIMEOUT_STEP);
	}

	/** Connects on the pool; the listener gets the result on that thread. */
	public ApiID asyncConnect(String url, AsyncDataListener listener, ApiProperty prop) {
		final ApiConnector conn = new ApiConnector(url, prop);
		conn.setDataListener(listener);
		Future<ApiResult> future = pool.submit(new Callable<ApiResult>() {
			public ApiResult call() {
				ApiResult result = conn.syncConnect();
				conn.notifyDataArrive(result);
				return result;
			}
		});
		return new ApiID(future, conn);
	}

	/** Stops the call; false when it had already ended. */
	public boolean cancelConnect(ApiID id) {
		if (id == null || id.m_future == null) {
			return false;
		}
		id.m_conn.cancel();
		return id.m_future.cancel(false);
	}

	/**
	 * One page of a list: from the API cache when the property's key holds it, else fetched and
	 * parsed by the helper, and cached when the page came back successful. Null when the
	 * connection failed.
	 */
	public Object syncConnect(MTOPListConnectorHelper helper, ApiProperty prop) {
		String key = prop == null ? null : prop.getCacheKey();
		if (key != null) {
			Object cached = ApiCache.getInstance().getCacheData(key);
			if (cached != null) {
				return cached;
			}
		}
		ApiResult result = new ApiConnector(helper.getApiUrl(), prop).syncConnect();
		if (!result.isSuccess()) {
			return null;
		}
		Object out = helper.syncPaser(result.bytedata);
		if (key != null && out instanceof PageDataObject && ((PageDataObject) out).isSuccess()) {
			ApiCache.getInstance().setCacheData(key, out, prop.getCachePolicy(), prop.getCacheStoragePolicy(), prop.expireTime);
		}
		return out;
	}
}
