/*
 * Keeps every link inside the WebView and ties an optional progress bar to page loading. The bar
 * is reset to 0 and shown when a page starts, and is updated by onProgressChanged. It is hidden at
 * 100, when the page finishes or on an error. onReceivedError passes only the description to
 * onLoadError, which logs it and hides the bar; subclasses can override onLoadError.
 */
package com.taobao.tejia.ui.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * WebViewClient of a WebViewController: drives the progress bar and reports load errors through
 * onLoadError.
 */
public class BaseWebViewClient extends WebViewClient {
    private static final String TAG = BaseWebViewClient.class.getSimpleName();

    /**
     * Protected so subclasses can reach the controller that owns this client.
     */
    protected WebViewController controller;
    /**
     * Null until setProgressBar is called, so every use checks for null first.
     */
    private ProgressBar progressBar;

    public BaseWebViewClient(WebViewController controller) {
        this.controller = controller;
    }

    public final void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Called by ProgressWebChromeClient; the bar hides itself at 100.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // For example, 99 keeps the bar visible and 100 hides it.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 页面加载出错
     */
    public void onLoadError(WebView view, String message) {
        CommonUtils.logErrorMessage(TAG, message);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error code and failing URL are dropped; only the description reaches onLoadError.
        onLoadError(view, description);
    }
}
