package com.taobao.image.pool;

/** Downloads one picture at a time for an ImageCallback. */
public interface ImageLoader {
	/** Sets the picture to fetch; refUrl names it in the caches. */
	void load(String url, String refUrl);

	void start();

	void pause();

	void cancel();
}
