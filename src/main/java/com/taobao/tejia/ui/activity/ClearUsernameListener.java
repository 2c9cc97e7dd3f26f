/*
 * Click handler that empties the LoginActivity's username field.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class ClearUsernameListener implements View.OnClickListener {
    private LoginActivity activity;

    ClearUsernameListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // LoginUsernameWatcher then hides the clear button.
        activity.usernameEdit.setText("");
    }
}
