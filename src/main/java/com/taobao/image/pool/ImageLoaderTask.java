/*
 * Each task downloads one URL. load stores it, start builds a fresh ApiConnector and queues run on
 * a shared pool of three daemon threads, and run reports one event code to the callback when the
 * blocking request ends. cancel sets the flag and cancels the connector, so run reports 1018 even
 * when data arrived. load must come before start, because start reads url.
 */
package com.taobao.image.pool;

import android.taobao.apirequest.ApiConnector;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads a picture over HTTP with the SDK's ApiConnector (counted in its image statistics) on
 * a background thread. A 403 or 404 is a failure for good (1020).
 */
final class ImageLoaderTask implements ImageLoader, Runnable, AsyncDataListener {
	private static final ExecutorService threads = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoaderTask");
			t.setDaemon(true);
			return t;
		}
	});
	private final ImageCallback callback;
	private String url;
	private ApiConnector conn;
	private volatile boolean cancelled;

	ImageLoaderTask(ImageCallback callback) {
		this.callback = callback;
	}

	public synchronized void load(String url, String refUrl) {
		this.url = url;
	}

	public synchronized void start() {
		// The flag is reset so that a task reused after cancel reports its new result rather than
		// 1018.
		cancelled = false;
		ApiProperty prop = new ApiProperty();
		prop.m_priority = 2;
		conn = new ApiConnector(url, prop);
		conn.setDataListener(this);
		threads.execute(this);
	}

	/** Downloads under way go on; the pool starts no new ones while a group is paused. */
	public void pause() {
	}

	public synchronized void cancel() {
		cancelled = true;
		if (conn != null) {
			conn.cancel();
		}
	}

	public void run() {
		ApiConnector connector;
		String requestUrl;
		// url and conn are copied under the lock, so a later load or start cannot change what this
		// run reports.
		synchronized (this) {
			connector = conn;
			requestUrl = url;
		}
		ApiResult result = connector.syncConnect();
		if (cancelled || result == ApiResult.Cancelled) {
			callback.onDownloadEvent(1018, null, requestUrl);
		} else if (result.isSuccess()) {
			callback.onDownloadEvent(1016, result.bytedata, requestUrl);
		} else if (result.resultCode == HttpURLConnection.HTTP_FORBIDDEN || result.resultCode == HttpURLConnection.HTTP_NOT_FOUND) {
			callback.onDownloadEvent(1020, null, requestUrl);
		} else {
			// Any other unsuccessful result code gives 1015.
			callback.onDownloadEvent(1015, null, requestUrl);
		}
	}

	public void onProgress(String event, int pos, int total) {
		// Progress is passed on with the current url, which is read without the lock.
		callback.onProgress(url, pos, total);
	}

	public void onDataArrive(ApiResult result) {
	}
}
