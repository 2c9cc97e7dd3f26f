/*
 * Callback for image requests: a found-or-missing result per URL, and download progress, each with
 * a token.
 */
package com.taobao.image.pool;

public interface ImageListener {

	/**
	 * @param result
	 *            本地查看是否存在该图片,成功返回0，没有返回-1
	 */
	void feedImage(final int result, String url, int token);

	void onProgress(String downloadUrl, int received, int total, String url,
			int token);
}
