/*
 * Loads an installed application's icon for a request whose URL names a package, sets it on the
 * request as a CachedDrawable, updates the shared pool statistics, and reports 0 or -1 with the
 * token.
 */
package com.taobao.image.pool;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.taobao.util.TaoLog;

import com.taobao.image.pool.bitmap.CachedDrawable;

import java.util.List;

final class IconLoadTask implements Runnable {
	final ImagePool pool;

	private ImageRequest request;

	private ImageFeedback feedback;

	private int token;

	public IconLoadTask(ImagePool pool, ImageRequest request,
			ImageFeedback feedback, int token) {
		this.pool = pool;
		this.request = request;
		this.feedback = feedback;
		this.token = token;
	}

	@Override
	public final void run() {
		// The lowest thread priority, so icon loading yields to other work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

		// Returns without calling feedImage, so no result is reported in this case.
		if ((pool.context == null) || (request == null) || (feedback == null)) {
			TaoLog.Logw("TaoSdk.ImgPool", "m_context is null!");
			return;
		}

		TaoLog.Logd("TaoSdk.ImgPool", "IconExecutor run url: "
				+ request.getUrl());

		// Stays -1 unless a matching package's bitmap icon is set, then 0.
		int res = -1;

		// the package name follows the "://" after the scheme
		int ind = request.getUrl().indexOf(':');

		String packageName = "";

		if (ind >= 0)
			packageName = request.getUrl().substring(ind + 3);

		// An empty name skips the lookup and reports -1.
		if (packageName.length() > 0) {
			PackageManager pm = pool.context.getPackageManager();
			if (pm == null) {
				feedback.feedImage(res, request.getUrl(), token);
				return;
			}
			List<PackageInfo> infos = null;
			try {
				infos = pm.getInstalledPackages(0);
			} catch (Exception e) {
				e.printStackTrace();
				feedback.feedImage(res, request.getUrl(), token);
				return;
			}
			for (PackageInfo info : infos) {
				if (info.applicationInfo.packageName
						.equalsIgnoreCase(packageName)) {
					Drawable d = info.applicationInfo.loadIcon(pm);
					if (!(d instanceof BitmapDrawable)) {
						TaoLog.Logw("TaoSdk.ImgPool",
								"icon isn't a bitmap drawalbe url:"
										+ request.getUrl());
						// A non-bitmap icon is skipped and the scan goes on.
						continue;
					}
					BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
					CachedDrawable drawable = new CachedDrawable(
							bitmapDrawable.getBitmap());
					boolean imageSet = request.setImage(drawable, false);

					// Stats count only drawables the request accepted while
					// memoryCache.isValid(request) holds.
					if (pool.memoryCache.isValid(request) && imageSet) {
						pool.stats.createdCount++;
						pool.stats.createdSize += drawable.getByteCount();
					}
					res = 0;
					break;
				}
			}
		}
		// Reached whether or not a package matched.
		feedback.feedImage(res, request.getUrl(), token);
	}
}
