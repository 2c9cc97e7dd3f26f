/*
 * WebView client for the in-app browser. Load errors show a failure view whose retry reloads the
 * page. A page start on the delivery address list URL exits through the activity's browser
 * controller instead of continuing.
 */
package com.taobao.tejia.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.taobao.tejia.ui.component.LoadingStateView;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class WebBrowserWebViewClient extends BaseWebViewClient
{
	private WebBrowserActivity activity;
	
	WebBrowserWebViewClient(WebBrowserActivity activity, WebViewController controller)
	{
		super(controller);
		this.activity = activity;
	}
	
	@Override
	public final void onLoadError(WebView view, String message)
	{
		super.onLoadError(view, message);
		LoadingStateView stateView = new LoadingStateView(view.getContext());
		stateView.showFailure(new WebBrowserReloadListener(this, stateView, view));
	}
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (WebBrowserActivity.isDeliverAddressListUrl(activity, url))
		{
			activity.browser.onExit();
		}
		else
		{
			// Only URLs other than the address list reach the base page-start handling.
			super.onPageStarted(view, url, favicon);
		}
	}
}
