/*
 * Navigation controller for the buy WebView that tracks a "Clickback" event, code 2100, under the
 * current page's name on both back and exit. Exit also finishes the activity with an animation
 * before the base exit runs.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.statistic.EventTracker;
import com.taobao.tejia.ui.view.WebViewController;

final class BuyWebViewTouchCallback extends WebViewController
{
	private BuyWebViewActivity activity;
	
	BuyWebViewTouchCallback(BuyWebViewActivity activity, Activity context, WebView webView, View backButton, View vBtnRefresh, View vBtnBack, View vBtnMore)
	{
		// Only backButton is forwarded; the other three controls reach the base as null.
		super(context, webView, backButton, null, null, null);
		this.activity = activity;
	}
	
	@Override
	public final void onBack()
	{
		EventTracker.trackEvent(BuyWebViewActivity.getPageName(activity, getUrl()), 2100, "Clickback");
		
		super.onBack();
	}
	
	@Override
	public final void onExit() {
		EventTracker.trackEvent(BuyWebViewActivity.getPageName(activity, getUrl()), 2100, "Clickback");
		
		CommonUtils.finishWithAnimation(activity, 1);
		
		super.onExit();
	}
}
