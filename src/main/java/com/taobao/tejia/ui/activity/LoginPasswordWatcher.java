/*
 * Text watcher on the password field that shows its clear button while the field has text. The
 * button is made invisible when the field is empty.
 */
package com.taobao.tejia.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPasswordWatcher implements TextWatcher {
    private CharSequence text;

    private LoginActivity activity;

    LoginPasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the sequence saved in beforeTextChanged, so that callback must have run for this
        // edit. INVISIBLE keeps the button's space so the field does not shift.
        if (text.length() <= 0)
            activity.passwordClearButton.setVisibility(View.INVISIBLE);
        else
            activity.passwordClearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void beforeTextChanged(CharSequence s,
            int start, int count, int after) {
        // Only the sequence reference is kept. Its length is read later in afterTextChanged.
        this.text = s;
    }

    @Override
    public final void onTextChanged(CharSequence s,
            int start, int before, int count) {
    }
}
