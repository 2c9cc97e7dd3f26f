/*
 * Calls the controller's onExit hook on every click; what exiting means is left to that hook.
 */
package com.taobao.tejia.ui.view;

import android.view.View;

/**
 * 退出
 * 
 */
final class CloseClickListener implements View.OnClickListener {

    private WebViewController controller;

    CloseClickListener(WebViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.onExit();
    }
}
