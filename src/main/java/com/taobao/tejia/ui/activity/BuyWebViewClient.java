/*
 * WebView client for the buy screen. Load errors show a failure view with a reload retry. Each
 * page start updates the activity title and tracks a page event for the URL before the base client
 * handles it.
 */
package com.taobao.tejia.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.taobao.statistic.EventTracker;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.component.LoadingStateView;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class BuyWebViewClient extends BaseWebViewClient
{
	private BuyWebViewActivity activity;
	
	BuyWebViewClient(BuyWebViewActivity activity, WebViewController controller)
	{
		super(controller);
		this.activity = activity;
	}
	
	@Override
	public final void onLoadError(WebView view, String message)
	{
		super.onLoadError(view, message);
		LoadingStateView stateView = new LoadingStateView(view.getContext());
		stateView.showFailure(new BuyWebViewReloadListener(this, stateView, view));
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// track page start
		try
		{
			BuyWebViewActivity.updateTitle(activity, url);
			EventTracker.trackEvent(BuyWebViewActivity.getPageName(activity, url), 2001);
		} catch (Throwable e) {
			// Title and tracking failures are only logged under the activity's tag, and
			// super.onPageStarted still runs after the catch.
			CommonUtils.logErrorMessage(activity.tag, e.getMessage());
		}
		
		super.onPageStarted(view, url, favicon);
	}
	
	
}
