package com.taobao.image.pool;

/**
 * Told of a download: onDownloadEvent gets 1016 (done, with the bytes), 1015 (failed), 1020
 * (failed for good, not to be retried) or 1018 (cancelled).
 */
public interface ImageCallback {
	void onDownloadEvent(int msg, byte[] data, String url);

	void onProgress(String url, int received, int total);
}
