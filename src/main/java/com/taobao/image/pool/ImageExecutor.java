/*
 * Runs one image download for an ImageRequest and reports the outcome to its group feedback and to
 * any waiters that want the same image. startLoading creates the loader on first use and starts
 * it, using the pool's override request URL as the cache key when one is set. The loader calls
 * back into onDownloadEvent and onProgress. A finished download is saved to the file cache, or
 * decoded into the memory cache when no file was written, and then every listener gets a result
 * code. Afterwards the executor is reset under the pool's executor lock and either kept for reuse
 * or released.
 */
package com.taobao.image.pool;

import android.app.Application;
import android.taobao.util.TaoLog;

import com.taobao.image.pool.bitmap.CachedDrawable;

import java.util.ArrayList;

/**
 * 执行图片加载操作的类
 */
final class ImageExecutor implements ImageCallback {

	private ImagePool    pool;
	/**
	 * Image Group
	 */
	private ImageFeedback group;

	/**
	 * current Image
	 */
	ImageRequest          image;

	/**
	 * 正在下载
	 */
	boolean              executing;

	private int          token;

	/**
	 * 图片下载目标
	 */
	ArrayList<Waiter>    waiters;

	/**
	 * image loader
	 */
	ImageLoader          loader;

	public ImageExecutor(ImagePool pool, ImageRequest request, ImageFeedback group,
			int token) throws Exception {
		this.pool = pool;
		// A null group is rejected, and the request takes the group's cache policy so both follow
		// the same caching rule.
		if (group == null) {
			throw new Exception(
					"ImagePool::ImageExecutor new exception: null group param");
		}
		this.group = group;
		this.image = request;
		this.image.setCachePolicy(group.getCachePolicy());
		this.executing = false;
		this.token = token;
	}

	final public synchronized void markExecuting() {
		executing = true;
	}

	final public synchronized void setImage(ImageRequest request, int token) {
		image = request;
		this.token = token;
	}

	final public synchronized void setGroup(ImageFeedback group) {
		this.group = group;
	}

	/**
	 * 添加等待同一图片下载结果的目标
	 */
	final void addWaiter(ImageRequest request, ImageFeedback target, int token) {
		// The list is created for the first waiter; additions are guarded by the list's monitor so
		// feedResult can take a consistent snapshot.
		if (waiters == null) {
			waiters = new ArrayList<Waiter>();
		}
		synchronized (waiters) {
			waiters.add(new Waiter(this, target, token));
		}
	}

	final void pauseLoading() {
		if (loader != null) {
			loader.pause();
		}
	}

	/**
	 * 开始下载图片
	 */
	final public synchronized void startLoading() {
		if (loader == null) {
			Application context = pool.application;
			loader = new ImageLoaderTask(this);
		}
		String refUrl = image.getUrl();
		if (ImagePool.getOverrideRequest(pool) != null)
			refUrl = ImagePool.getOverrideRequest(pool).getUrl();
		String url = image.getUrl();
		group.getCachePolicy();
		loader.load(url, refUrl);
		loader.start();
		executing = true;
		// The loading count added here is taken back in release, or when a finished download
		// leaves the executor in the pool.
		if (group != null)
			group.addLoadingCount();
	}

	final public void release() {
		synchronized (this) {
			if (loader != null) {
				loader.cancel();
				loader = null;
			}
			executing = false;
			image = null;
			if (group != null) {
				group.subLoadingCount();
				group = null;
			}
			waiters = null;
		}
	}

	private void feedResult(int result, String url) {
		if (group != null) {
			group.feedImage(result, url, token);
		}
		if (waiters != null) {
			Object[] objs;
			// Waiters are copied under the lock and notified outside it, so a feedback callback
			// never runs while the list is locked.
			synchronized (waiters) {
				objs = waiters.toArray();
			}
			for (int i = 0, len = objs.length; i < len; i++) {
				Waiter waiter = (Waiter) objs[i];
				waiter.target.feedImage(result, url, waiter.token);
			}
		}
	}

	/**
	 * 网络事件
	 */
	@Override
	public final void onDownloadEvent(int msg, byte[] result, String url) {

		try {
			switch (msg) {

			// 下载完成
			case 1016:
				String refUrl = url;
				if (ImagePool.getOverrideRequest(pool) != null)
					refUrl = ImagePool.getOverrideRequest(pool).getUrl();
				if (group != null && result != null)
					TaoLog.Logi("ImageLog", group.getGroupName() + "|" + result.length + "|" + refUrl);
				if (image == null) {
					TaoLog.Logw("TaoSdk.ImgPool",
							"null pointer m_image in _handleDownloadFinish url:"
									+ url);
					feedResult(0, url);
					return;
				}
				// An empty or missing body is reported as -1 to every listener.
				if (result == null || result.length == 0) {
					feedResult(-1, url);
					return;
				}

				// cache file local
				boolean saved = false;
				if (pool.fileCache != null) {
					TaoLog.Logv("TaoSdk.ImgPool", "write to file cache url:"
							+ refUrl + " data len=" + result.length + " type="
							+ image.getFormat());

					// The file is keyed by refUrl, while the memory cache below is keyed by the
					// plain url.
					saved = pool.fileCache.save(refUrl, result,
							image.getFormat());
				}

				// use memory cache if can't save as a file
				if (!saved) {
					ImageRequest img = pool.acquireRequest(url,
							image.getFormat());
					// Decoding happens only when the pooled request is still pending or has no
					// cached drawable, so an existing drawable is kept; pool stats grow only when
					// attach reports a new drawable and the cache filter accepts the request.
					if (img.isPending() || img.getCached(null) == null) {
						CachedDrawable drawable = ImagePool.decodeDrawable(
								result, url);
						if (drawable == null) {
							feedResult(-1, url);
							return;
						} else {
							boolean isNew = img.attach(drawable, false);
							if (pool.cacheFilter.accept(img) && isNew) {
								pool.stats.createdCount++;
								pool.stats.createdSize += drawable.getByteCount();
							}
						}
					}
				}

				feedResult(0, url);
				break;
			// 下载失败
			case 1015:
				feedResult(-1, url);
				break;
				
			case 1020:
				feedResult(-2, url);
				break;

			// 用户取消
			case 1018:
				// A user cancel feeds no result to any listener.
				TaoLog.Logd("TaoSdk.ImgPool",
						"ImagePool.ImageExecutor.notify() msg MSG_DL_USER_CANCELED "
								+ url);
				break;
			default:
				TaoLog.Logd("TaoSdk.ImgPool",
						"ImagePool.ImageExecutor.notify() msg " + msg
								+ " not handled");
				break;
			}
		} finally {
			synchronized (pool.executors) {
				TaoLog.Logd("TaoSdk.ImgPool", "ImageExecute m_b_executing false url  " + url);
				executing = false;
				if (waiters != null) {
					synchronized (waiters) {
						waiters = null;
					}
				}
				// clear reference to image
				image = null;
				// Executors beyond maxExecutors are released and removed from the pool; the rest
				// stay for reuse, with their group detached and its loading count reduced.
				if (pool.executors.size() > pool.maxExecutors) {
					this.release();
					pool.executors.remove(this);
				} else {
					if (group != null) {
						group.subLoadingCount();
						group = null;
					}
				}
			}
			pool.trimPool();
		}
	}

	@Override
	public final void onProgress(String imgUrl, int current, int total) {
		if (group != null && image != null) {
			group.onProgress(imgUrl, current, total, image.getUrl(), token);
		} else {
			TaoLog.Logw("TaoSdk.ImgPool", "!!!null point in onProgress");
		}
	}
}
