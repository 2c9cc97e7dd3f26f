package com.taobao.image.pool;

/**
 * Receives the result of an image lookup and its progress reports.
 */
public interface ImageListener {

	/**
	 * @param result
	 *            本地查看是否存在该图片,成功返回0，没有返回-1
	 */
	void feedImage(final int result, String serverRule, int size);

	void onProgress(String url, int percent, int size, String errorMsg,
			int errorCode);
}
