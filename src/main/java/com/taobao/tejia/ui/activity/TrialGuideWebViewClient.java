/*
 * WebView client for the trial guide that hands its controller to BaseWebViewClient and overrides
 * only URL loading.
 */
package com.taobao.tejia.ui.activity;

import android.webkit.WebView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class TrialGuideWebViewClient extends BaseWebViewClient
{
  TrialGuideWebViewClient(TrialGuideActivity activity, WebViewController controller)
  {
    super(controller);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Returning true stops the WebView from loading, so an empty URL is dropped and any other URL
    // loads in this WebView.
    return StringUtil.isEmpty(url);
  }
}
