/*
 * On every click, calls the static onReload hook and then reloads the controller's WebView, with
 * no enabled flag to check.
 */
package com.taobao.tejia.ui.view;

import android.view.View;

/**
 * 刷新
 * 
 */
final class ReloadClickListener implements View.OnClickListener {

    private WebViewController controller;

    ReloadClickListener(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        WebViewController.onReload();
        controller.webView.reload();
    }
}
