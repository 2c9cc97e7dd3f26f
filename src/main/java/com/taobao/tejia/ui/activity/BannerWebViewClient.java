/*
 * WebView client for the banner screen. On a load error it shows a failure view whose retry
 * reloads the page. It also intercepts login and item URLs and opens native screens for them
 * instead of loading them.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.constant.UrlMatcher;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.component.LoadingStateView;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class BannerWebViewClient extends BaseWebViewClient
{
	private BannerWebViewActivity activity;
	
	BannerWebViewClient(BannerWebViewActivity activity, WebViewController controller)
	{
		super(controller);
		this.activity = activity;
	}
	
	@Override
	public final void onLoadError(WebView view, String message)
	{
		super.onLoadError(view, message);
		LoadingStateView stateView = new LoadingStateView(view.getContext());
		stateView.showFailure(new BannerWebViewReloadListener(this, stateView, view));
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true tells the WebView the URL was handled here, so login and item links never
		// load in the page.
		boolean result = true;
		if (UrlMatcher.isLoginUrl(url))
		{
			CommonUtils.startLoginActivity(activity, 43115);
		}
		else if (UrlMatcher.isItemUrl(url))
		{
			Intent intent = new Intent(activity, ItemDetailActivity.class);
			TrialItem item = new TrialItem();
			item.tryItemId = UrlMatcher.getItemId(url);
			// An item URL whose id parses to 0 is still consumed but opens nothing.
			if (item.tryItemId == 0) return result;
			intent.putExtra("ITEM_KEY", item);
			intent.putExtra("from_which_page", 0);
			CommonUtils.startActivityWithAnim(activity, intent, 1);
		}
		else
		{
			// All other URLs are left to the base client's decision.
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
