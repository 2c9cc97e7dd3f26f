/*
 * Calls the static onForward hook and then goes forward in history, but only when forwardEnabled
 * is set and the WebView can go forward; otherwise a click does nothing.
 */
package com.taobao.tejia.ui.view;

import android.view.View;

/**
 * 前进
 * 
 */


final class ForwardClickListener implements View.OnClickListener {

    private WebViewController controller;

    ForwardClickListener(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        if (controller.forwardEnabled && controller.webView.canGoForward()) {
            WebViewController.onForward();
            controller.webView.goForward();
        }
    }
}
