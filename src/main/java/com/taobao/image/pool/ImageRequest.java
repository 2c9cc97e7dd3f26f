package com.taobao.image.pool;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.taobao.image.pool.bitmap.CachedDrawable;

/**
 * One picture of the pool: its URL and format, and the drawable once loaded. Each drawable handed
 * out by toDrawable is counted until ImagePool.releaseImage; only uncounted pictures leave memory.
 */
public final class ImageRequest {
	private final String url;
	private final String format;
	private int cachePolicy;
	private CachedDrawable drawable;
	int refCount;

	ImageRequest(String url, String format) {
		this.url = url;
		this.format = format;
	}

	public String getUrl() {
		return url;
	}

	/** The file extension of the URL ("jpg", "png", ...), "" when there is none. */
	public String getFormat() {
		return format;
	}

	public synchronized void setCachePolicy(int policy) {
		this.cachePolicy = policy;
	}

	public synchronized int getCachePolicy() {
		return cachePolicy;
	}

	/** Sets the loaded drawable; false when a usable one was there and replace is false. */
	public synchronized boolean attach(CachedDrawable d, boolean replace) {
		if (!replace && !isPending()) {
			return false;
		}
		drawable = d;
		d.setImage(this);
		return true;
	}

	public boolean setImage(CachedDrawable d, boolean replace) {
		return attach(d, replace);
	}

	/** No usable drawable yet. */
	public synchronized boolean isPending() {
		return drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled();
	}

	/** The loaded drawable, through the convertor if one is given; null while pending. */
	public synchronized CachedDrawable getCached(ImageConvertor convertor) {
		if (isPending()) {
			return null;
		}
		if (convertor == null) {
			return drawable;
		}
		Bitmap b = convertor.convert(drawable.getBitmap());
		CachedDrawable d = new CachedDrawable(b);
		d.setImage(this);
		return d;
	}

	/** As getCached, counting the drawable as in use. */
	public synchronized Drawable toDrawable(ImageConvertor convertor) {
		CachedDrawable d = getCached(convertor);
		if (d != null) {
			refCount++;
		}
		return d;
	}

	/** Forgets the drawable, unless it is in use; gives its size in bytes, or -1. */
	synchronized int drop() {
		if (refCount > 0 || drawable == null) {
			return -1;
		}
		int size = drawable.getByteCount();
		drawable = null;
		return size;
	}
}
