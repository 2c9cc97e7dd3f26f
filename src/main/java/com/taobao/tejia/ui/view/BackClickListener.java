/*
 * Handles a back button click the same way WebViewController.onKey handles the back key: it goes
 * back through history when backEnabled is set and the WebView can go back, and otherwise calls
 * onExit.
 */
package com.taobao.tejia.ui.view;

import android.view.View;

/**
 * 后退
 * 
 */
final class BackClickListener implements View.OnClickListener {

    private WebViewController controller;

    BackClickListener(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        if (controller.backEnabled && controller.webView.canGoBack()) {
            controller.onBack();
            controller.webView.goBack();
        } else {
            controller.onExit();
        }
    }
}
