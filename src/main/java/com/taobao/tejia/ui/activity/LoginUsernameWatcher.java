/*
 * Text watcher on the username field that shows its clear button while the field has text. The
 * button is made invisible when the field is empty.
 */
package com.taobao.tejia.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginUsernameWatcher implements TextWatcher {
    private CharSequence text;

    private LoginActivity activity;

    LoginUsernameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Depends on beforeTextChanged having stored the sequence first. An empty field hides the
        // button with INVISIBLE, keeping its layout space.
        if (text.length() <= 0)
            activity.usernameClearButton.setVisibility(View.INVISIBLE);
        else
            activity.usernameClearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s,
            int start, int count, int after) {
        // Stores the reference that afterTextChanged checks.
        this.text = s;
    }

    @Override
    public final void onTextChanged(CharSequence s,
            int start, int before, int count) {
    }
}
