/*
 * Passes page-load progress to the controller's current web client when that client is a
 * BaseWebViewClient. The client is fetched on every callback, so a client of another type set
 * through setWebViewClient stops receiving progress.
 */
package com.taobao.tejia.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webview进度条
 * 
 */
public final class ProgressWebChromeClient extends WebChromeClient {

    private WebViewController controller;

    public ProgressWebChromeClient(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewClient webViewClient = controller.getWebViewClient();
        if (webViewClient != null) {
            if (webViewClient instanceof BaseWebViewClient) {
                ((BaseWebViewClient) webViewClient).onProgressChanged(view, newProgress);
            }
        }
    }
}
