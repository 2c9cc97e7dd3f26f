package com.taobao.image.pool;

import android.app.Application;
import android.content.Context;
import android.taobao.util.StringHelper;
import android.taobao.util.TaoLog;

import com.taobao.image.pool.bitmap.BitmapDecoder;
import com.taobao.image.pool.bitmap.CachedDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared picture pool: groups (ImageFeedback) hand it the pictures to load, up to maxExecutors
 * downloads run at once, loaded files are kept in a file cache and decoded pictures in memory
 * (the least recently used unused ones leave once memory passes MEMORY_CAPACITY). A URL that is
 * not http(s), "scheme://package", loads that installed package's icon.
 */
public final class ImagePool {
	static final int MEMORY_CAPACITY = 8 * 1024 * 1024;
	private static final ImagePool instance = new ImagePool();
	private static final ExecutorService iconThreads = Executors.newSingleThreadExecutor();

	Context context;
	Application application;
	final PoolStats stats = new PoolStats(this);
	final MemoryCache memoryCache = new MemoryCache();
	final CacheFilter cacheFilter = new CacheFilter();
	FileStore fileCache;
	final ArrayList<ImageExecutor> executors = new ArrayList<ImageExecutor>();
	int maxExecutors = 3;
	/** A request whose URL names every download in the file cache; none is set. */
	private ImageRequest overrideRequest;
	private final ArrayList<ImageFeedback> groups = new ArrayList<ImageFeedback>();
	private boolean scheduling;
	private boolean rescan;

	public static ImagePool getInstance() {
		return instance;
	}

	static ImageRequest getOverrideRequest(ImagePool pool) {
		return pool.overrideRequest;
	}

	synchronized void init(Application app) {
		if (application == null && app != null) {
			application = app;
			context = app;
			fileCache = new FileStore(new File(app.getCacheDir(), "imagepool"));
		}
	}

	static CachedDrawable decodeDrawable(byte[] data, String url) {
		android.graphics.Bitmap b = BitmapDecoder.decode(data, url);
		return b == null ? null : new CachedDrawable(b);
	}

	private static String format(String url) {
		String path = url.split("[?#]")[0];
		int dot = path.lastIndexOf('.');
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
	}

	/** The pool's request of the URL, made when there is none. */
	ImageRequest acquireRequest(String url, String format) {
		synchronized (memoryCache) {
			ImageRequest req = memoryCache.requests.get(url);
			if (req == null) {
				req = new ImageRequest(url, format);
				memoryCache.requests.put(url, req);
			}
			return req;
		}
	}

	public ImageRequest createImage(String url, int cachePolicy) {
		ImageRequest req = acquireRequest(url, format(url));
		req.setCachePolicy(cachePolicy);
		return req;
	}

	/** The picture if it is loaded in memory, else null. */
	public ImageRequest getCachedImage(String url) {
		synchronized (memoryCache) {
			ImageRequest req = memoryCache.requests.get(url);
			return req == null || req.isPending() ? null : req;
		}
	}

	/** The picture from memory, or decoded from the file cache; null when it isn't loaded. */
	public ImageRequest getImage(String url, int cachePolicy) {
		ImageRequest req = createImage(url, cachePolicy);
		if (req.isPending() && fileCache != null) {
			byte[] data = fileCache.load(url);
			CachedDrawable d = data == null ? null : decodeDrawable(data, url);
			if (d != null && req.attach(d, false) && cacheFilter.accept(req)) {
				stats.createdCount++;
				stats.createdSize += d.getByteCount();
			}
		}
		return req.isPending() ? null : req;
	}

	/** One use of a drawable from toDrawable has ended. */
	public void releaseImage(ImageRequest req) {
		synchronized (req) {
			if (req.refCount > 0) {
				req.refCount--;
			}
		}
	}

	/** Stops the download of the URL; its groups get no result. */
	public void cancelImage(String url) {
		synchronized (executors) {
			for (Iterator<ImageExecutor> it = executors.iterator(); it.hasNext();) {
				ImageExecutor e = it.next();
				if (e.executing && e.image != null && url.equals(e.image.getUrl())) {
					e.release();
					it.remove();
				}
			}
		}
	}

	/** Drops the unused pictures of the policy from memory; policy 0 also empties the file cache. */
	public void clearCache(int cachePolicy) {
		synchronized (memoryCache) {
			for (Iterator<ImageRequest> it = memoryCache.requests.values().iterator(); it.hasNext();) {
				ImageRequest req = it.next();
				if (req.getCachePolicy() == cachePolicy) {
					int size = req.drop();
					if (size >= 0) {
						stats.destroyCount++;
						stats.destroySize += size;
						it.remove();
					}
				}
			}
		}
		if (cachePolicy == 0 && fileCache != null) {
			fileCache.clear();
		}
	}

	synchronized void addGroup(ImageFeedback group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
		schedule();
	}

	public synchronized void removeGroup(ImageFeedback group) {
		groups.remove(group);
	}

	/** Moves the group from one priority to another (a smaller number is served first). */
	public void changePriority(ImageFeedback group, int from, int to) {
		synchronized (this) {
			if (group.currentPriority == from) {
				group.currentPriority = to;
			}
		}
		schedule();
	}

	/** Drops unused pictures from memory above its capacity, then starts what is waiting. */
	void trimPool() {
		synchronized (memoryCache) {
			Iterator<ImageRequest> it = memoryCache.requests.values().iterator();
			while (memoryCache.size() > MEMORY_CAPACITY && it.hasNext()) {
				int size = it.next().drop();
				if (size >= 0) {
					stats.destroyCount++;
					stats.destroySize += size;
					it.remove();
				}
			}
		}
		stats.logStats("trim");
		schedule();
	}

	/** Starts downloads while an executor is free and a group has a picture to load. */
	void schedule() {
		synchronized (this) {
			if (scheduling) {
				rescan = true;
				return;
			}
			scheduling = true;
		}
		try {
			boolean again = true;
			while (again) {
				synchronized (this) {
					rescan = false;
				}
				while (scheduleOne()) {
				}
				synchronized (this) {
					again = rescan;
				}
			}
		} finally {
			synchronized (this) {
				scheduling = false;
			}
		}
	}

	private boolean scheduleOne() {
		synchronized (executors) {
			int busy = 0;
			for (ImageExecutor e : executors) {
				busy += e.executing ? 1 : 0;
			}
			if (busy >= maxExecutors) {
				return false;
			}
		}
		ImageFeedback group = null;
		ImageTarget target = null;
		ArrayList<ImageFeedback> byPriority;
		synchronized (this) {
			byPriority = new ArrayList<ImageFeedback>(groups);
		}
		Collections.sort(byPriority, new Comparator<ImageFeedback>() {
			public int compare(ImageFeedback a, ImageFeedback b) {
				return a.currentPriority - b.currentPriority;
			}
		});
		for (int i = 0; target == null && i < byPriority.size(); i++) {
			group = byPriority.get(i);
			target = group.scheduleNext();
		}
		if (target == null || target.image == null) {
			return false;
		}
		String url = target.image.getUrl();
		if (!target.image.isPending() || (fileCache != null && fileCache.has(url))) {
			group.feedImage(0, url, target.token);
			return true;
		}
		if (!url.startsWith("http")) {
			iconThreads.execute(new IconLoadTask(this, target.image, group, target.token));
			return true;
		}
		synchronized (executors) {
			ImageExecutor free = null;
			for (ImageExecutor e : executors) {
				if (e.executing && e.image != null && url.equals(e.image.getUrl())) {
					e.addWaiter(target.image, group, target.token);
					return true;
				}
				if (!e.executing && free == null) {
					free = e;
				}
			}
			try {
				if (free == null) {
					free = new ImageExecutor(this, target.image, group, target.token);
					executors.add(free);
				} else {
					free.setImage(target.image, target.token);
					free.setGroup(group);
				}
				free.startLoading();
			} catch (Exception e) {
				TaoLog.Loge("TaoSdk.ImgPool", "schedule failed: " + e);
			}
		}
		return true;
	}

	/** The pictures in memory, least recently used first. */
	static final class MemoryCache {
		final LinkedHashMap<String, ImageRequest> requests = new LinkedHashMap<String, ImageRequest>(32, 0.75f, true);

		boolean isValid(ImageRequest req) {
			synchronized (this) {
				return requests.get(req.getUrl()) == req && !req.isPending();
			}
		}

		int size() {
			int total = 0;
			for (ImageRequest req : requests.values()) {
				CachedDrawable d = req.getCached(null);
				total += d == null ? 0 : d.getByteCount();
			}
			return total;
		}
	}

	/** Which pictures count in the pool's statistics: those of a URL. */
	static final class CacheFilter {
		boolean accept(ImageRequest req) {
			return req != null && req.getUrl() != null;
		}
	}

	/** Downloaded picture files, named by the MD5 of their URL. */
	static final class FileStore {
		private final File dir;

		FileStore(File dir) {
			this.dir = dir;
		}

		private File file(String url) {
			return new File(dir, StringHelper.signutf8(url));
		}

		boolean has(String url) {
			return file(url).exists();
		}

		synchronized boolean save(String url, byte[] data, String format) {
			dir.mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file(url));
				try {
					out.write(data);
				} finally {
					out.close();
				}
				return true;
			} catch (Exception e) {
				file(url).delete();
				return false;
			}
		}

		synchronized byte[] load(String url) {
			File f = file(url);
			if (!f.exists()) {
				return null;
			}
			try {
				RandomAccessFile in = new RandomAccessFile(f, "r");
				try {
					byte[] data = new byte[(int) in.length()];
					in.readFully(data);
					return data;
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		synchronized void clear() {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}
}
