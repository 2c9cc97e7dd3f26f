/*
 * Resolves display labels for activity classes through the package manager, caching them by simple
 * class name, and sets up and feeds the statistics engine. initStatistics configures the engine in
 * a fixed order: it passes the application context, then the key and secret decrypted by
 * AppConfig, then the channel name, and only then starts its init thread. trackPage reports each
 * opened page to the statistics logger.
 */
package com.taobao.android.tejia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.TBSEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActivityTrackUtil {

	/**
	 * Keyed by simple class name, so activities in different packages with the same simple name
	 * share one entry.
	 */
	private static Map<String, String> labelCache = new HashMap<String, String>();

	public static String getActivityLabel(Class<?> clazz) {
		String label;
		String activityName = clazz.getSimpleName();
		label = labelCache.get(activityName);

		// On a miss, or a cached empty label, the class is looked up with an explicit intent, and
		// the first resolved entry's label is used.
		if (StringUtil.isEmpty(label)) {
			Context context = TApplication.getContext();

			final PackageManager packageManager = context.getPackageManager();
			final Intent intentResolve = new Intent(context, clazz);
			final List<ResolveInfo> resolvedActivities = packageManager
					.queryIntentActivities(intentResolve, 0);
			if (resolvedActivities != null && resolvedActivities.size() > 0) {
				CharSequence loadedLabel = resolvedActivities.get(0).loadLabel(
						packageManager);

				if (loadedLabel != null) {
					label = loadedLabel.toString();
				} else {
					label = activityName;
				}
				// Only labels from a resolved activity are cached; when nothing resolves, the
				// simple name is returned but not stored, so the query runs again next time.
				labelCache.put(activityName, label);
			} else {
				Log.w("TBSUtil", "queryIntentActivities is null by activityName="
						+ activityName);
				label = activityName;
			}
		}
		return label;
	}

	public static void initStatistics() {
		TBSEngine.initEngine(TApplication.getContext()
				.getApplicationContext());
		TBSEngine.setProperty(AppConfig.getDecryptedKey(),
				AppConfig.getDecryptedSecret());
		TBSEngine.setAttribute(TApplication.getChannelName());
		TBSEngine.startInitThread();
	}

	/**
	 * 上报打开页面的统计
	 */
	public static void trackPage(Activity activity) {
		StatLogger.reportActivity(activity, 400, 1);
	}
}
