package com.taobao.tejia.ui.activity;

import android.webkit.WebView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class TrialGuideWebViewClient extends BaseWebViewClient
{
  TrialGuideWebViewClient(TrialGuideActivity paramTrialGuideActivity, WebViewController paramWebViewController)
  {
    super(paramWebViewController);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Returning true stops the WebView from loading, so an empty URL is dropped and any other URL
    // loads in this same WebView.
    return StringUtil.isEmpty(paramString);
  }
}
