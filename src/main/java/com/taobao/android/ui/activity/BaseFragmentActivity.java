/*
 * Gives fragment hosts the same lifecycle hooks as the plain base activity: ActivityStack
 * registration, the current TApplication context, an ImageManager per instance, page logging,
 * toast cancelling and flushing on Back. Unlike that class, it runs no one-time statistics setup,
 * builds no loading dialog, and passes onActivityResult on to super.
 */
package com.taobao.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.taobao.android.ActivityStack;
import com.taobao.android.TApplication;
import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.ActivityTrackUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.StatLogger;

/**
 * BaseFragmentActivity Fragment容器
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * 图片管理器
	 */
	public ImageManager imageManager;

	/**
	 * Passes the result on to super and restores this activity as the current context.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// FragmentActivity's own handling must run so that results started from fragments reach
		// them.
		super.onActivityResult(requestCode, resultCode, data);
		// 保存当前Activity到TApplication
		TApplication.setContext(this);
		String info = "onActivityResult exec by activity=" + this;
	}

	protected void onCreate(Bundle savedInstanceState) {
		StatLogger.logPair(getClass().getSimpleName(), ActivityTrackUtil.getActivityLabel(getClass()));
		// 页面堆栈跟踪
		ActivityStack.getInstance();
		// Paired with removeActivity in onDestroy, so the stack lists only live activities.
		ActivityStack.addActivity(this);
		TApplication.setContext(this);
		// 初始化图片管理器
		imageManager = ImageManager.getInstance(this.toString());
		// The bookkeeping runs before super.onCreate, so the activity is already current while
		// fragments are restored.
		super.onCreate(savedInstanceState);

		String info = "onCreate exec by activity=" + this;
	}

	protected void onDestroy() {
		super.onDestroy();

		// 记录退出页面
		StatLogger.logVerbose(getClass().getSimpleName());

		// 页面堆栈跟踪
		ActivityStack.getInstance();
		// After this, ActivityStack.finishAll no longer reaches this instance.
		ActivityStack.removeActivity(this);

		// 释放所有绘制过的Bitmap
		imageManager.recycleAllBitmap();

		String info = "onDestroy exec by activity=" + this;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Flushes pending statistics before the default Back handling can finish the activity.
			StatLogger.flush();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();

		// 记录退出页面
		StatLogger.logError(getClass().getSimpleName());

		// 释放所有未显示的Bitmap
		imageManager.recycleNotUsedBitmap("onPause-Activity");

		// 取消当前页面的Toast
		ViewUtil.cancelToast(this);

		String info = "onPause exec by activity=" + this;
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		// Sets this as the current context again, so ViewUtil toasts work after returning from
		// another page.
		StatLogger.logWarn(getClass().getSimpleName());

		// 保存当前Activity到TApplication
		TApplication.setContext(this);

		// 重新载入图片
		imageManager.reloadBitmapOnResume();

		super.onResume();

		String info = "onResume exec by activity=" + this;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
