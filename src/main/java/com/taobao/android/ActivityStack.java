/*
 * Keeps a static list of open activities so the app can finish all of them at once. Activities are
 * added with addActivity and dropped with removeActivity, and finishAll finishes every listed
 * activity and then empties the list.
 */
package com.taobao.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装管理已打开Activity的集合
 */
public final class ActivityStack {
	private static List<Activity> activities = new ArrayList<Activity>();
	private static ActivityStack instance;

	/**
	 * 存储类唯一实例的引用
	 * @return 类唯一实例的引用
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);

		int size = activities.size();
		String message = "addActivity = " + activity + " after mActivityList's size = " + size;
	}

	/**
	 * 清空并退出Activity集合中的所有Activity
	 */
	public static void finishAll() {
		String message = "finishAndClearActivity mActivityList's size = " + activities.size();
		
		// Walks from the newest entry to the oldest, so the most recently added activity is
		// finished first.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).finish();
		}
		activities.clear();
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
		String message = "removeActivity = " + activity + " after mActivityList's size = " + activities.size();
	}
}
