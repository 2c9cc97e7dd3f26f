/*
 * Retry handler for the banner page's failure view: it switches that view back to its content
 * state and then reloads the WebView.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;
import android.webkit.WebView;

import com.taobao.tejia.ui.component.LoadingStateView;

final class BannerWebViewReloadListener implements View.OnClickListener
{
	private LoadingStateView dialog;
	private WebView webView;
	
	BannerWebViewReloadListener(BannerWebViewClient webViewClient, LoadingStateView dialog, WebView webView)
	{
		this.dialog = dialog;
		this.webView = webView;
	}
	
	@Override
	public final void onClick(View v)
	{
		dialog.showContent();
		webView.reload();
	}
}
