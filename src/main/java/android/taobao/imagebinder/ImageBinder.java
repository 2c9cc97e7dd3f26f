package android.taobao.imagebinder;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.image.pool.ImageConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import sdk.image.core.monitor.Monitor;

/**
 * Binds pictures by URL to ImageViews: a picture at hand is shown at once, others are downloaded
 * and shown, on the main thread, in every view still bound to their URL. At most maxSize pictures
 * are held; the least recently bound ones not shown are released first.
 */
public abstract class ImageBinder {
	protected ImageConvertor mConvertor;
	protected Monitor mMonitor;
	private final int maxSize;
	private final HashMap<ImageView, String> bindings = new HashMap<ImageView, String>();
	private final LinkedHashMap<String, Drawable> held = new LinkedHashMap<String, Drawable>(16, 0.75f, true);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageBinder() {
		this(50, null);
	}

	public ImageBinder(int maxSize, Application app) {
		this(maxSize, app, null);
	}

	public ImageBinder(int maxSize, Application app, Monitor monitor) {
		this.maxSize = maxSize;
		this.mMonitor = monitor;
	}

	protected abstract Drawable getDrawableInMem(String url);

	protected abstract void releaseDrawable(Drawable drawable);

	protected abstract BitmapDrawable getDrawable(String url);

	protected abstract void cancelDownload(String url);

	protected abstract void downloadImg(String url);

	protected abstract void clearCache();

	public abstract boolean setImageDrawableDelay(String url, ImageView image);

	public abstract void pauseDownload();

	public abstract void resumeDownload();

	public abstract void destroy();

	/** Shows the picture of the URL in the view, now when it is at hand (true), else once loaded. */
	public boolean setImageDrawable(String url, ImageView image) {
		Drawable d;
		synchronized (this) {
			bindings.put(image, url);
			d = held.get(url);
		}
		if (d == null) {
			d = getDrawable(url);
			if (d != null) {
				hold(url, d);
			}
		}
		image.setImageDrawable(d);
		if (d == null && url != null) {
			downloadImg(url);
		}
		return d != null;
	}

	private void hold(String url, Drawable d) {
		ArrayList<Drawable> released = new ArrayList<Drawable>();
		synchronized (this) {
			Drawable old = held.put(url, d);
			if (old != null) {
				released.add(old);
			}
			for (Iterator<Map.Entry<String, Drawable>> it = held.entrySet().iterator(); held.size() > maxSize && it.hasNext();) {
				Map.Entry<String, Drawable> e = it.next();
				if (!bindings.containsValue(e.getKey())) {
					released.add(e.getValue());
					it.remove();
				}
			}
		}
		for (Drawable r : released) {
			releaseDrawable(r);
		}
	}

	/** Unbinds every view and releases every picture held. */
	public void recycle() {
		ArrayList<Drawable> released;
		synchronized (this) {
			bindings.clear();
			released = new ArrayList<Drawable>(held.values());
			held.clear();
		}
		for (Drawable d : released) {
			releaseDrawable(d);
		}
	}

	/** Releases the pictures held that no view shows; they stay in the pool's caches. */
	public void flushImg2Cache() {
		ArrayList<Drawable> released = new ArrayList<Drawable>();
		synchronized (this) {
			for (Iterator<Map.Entry<String, Drawable>> it = held.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Drawable> e = it.next();
				if (!bindings.containsValue(e.getKey())) {
					released.add(e.getValue());
					it.remove();
				}
			}
		}
		for (Drawable d : released) {
			releaseDrawable(d);
		}
	}

	/** A picture was loaded: shows it in the views bound to its URL. */
	public void onImageDownloaded(final String url, int token) {
		mainHandler.post(new Runnable() {
			public void run() {
				ArrayList<ImageView> views = new ArrayList<ImageView>();
				synchronized (ImageBinder.this) {
					for (Map.Entry<ImageView, String> e : bindings.entrySet()) {
						if (url.equals(e.getValue())) {
							views.add(e.getKey());
						}
					}
				}
				if (views.isEmpty()) {
					return;
				}
				Drawable d;
				synchronized (ImageBinder.this) {
					d = held.get(url);
				}
				if (d == null && (d = getDrawable(url)) != null) {
					hold(url, d);
				}
				if (d != null) {
					for (ImageView v : views) {
						v.setImageDrawable(d);
					}
				}
			}
		});
	}

	/** Download progress of a picture; nothing to do here. */
	public void onImageProgress(String url, int received, int total) {
	}
}
