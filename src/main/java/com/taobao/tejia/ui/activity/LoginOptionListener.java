/*
 * Forwards clicks to the LoginActivity given at construction. The clicked view is not used.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class LoginOptionListener implements View.OnClickListener {
    private LoginActivity activity;

    LoginOptionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Every click calls LoginActivity.closeToBottom.
        activity.closeToBottom();
    }
}
