/*
 * Navigation controller for the in-app browser's WebView that logs a "Clickback" statistic on both
 * in-page back and exit. On exit it also finishes the activity with an animation before the base
 * exit handling runs.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.view.WebViewController;

final class WebBrowserTouchCallback extends WebViewController
{
	private WebBrowserActivity activity;
	
	WebBrowserTouchCallback(WebBrowserActivity activity, Activity context, WebView webView, View backButton, View refresh, View back, View vBtnMore)
	{
		// Only backButton reaches the base controller. Refresh, back and more are passed as null.
		super(context, webView, backButton, null, null, null);
		this.activity = activity;
	}
	
	@Override
	public final void onBack()
	{
		StatLogger.logInfo("Clickback");

		super.onBack();
	}
	
	@Override
	public final void onExit() {
		StatLogger.logInfo("Clickback");
		// The animated finish is requested before the base onExit runs.
		CommonUtils.finishWithAnimation(activity, 1);
		super.onExit();
	}
}
