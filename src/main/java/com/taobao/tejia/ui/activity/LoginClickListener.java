/*
 * Validates the login form and starts LoginTask when both fields are filled. Each click first
 * hides the soft keyboard for both fields. It then checks the username and password: both empty
 * shakes the form, one empty shows that field's hint as a toast.
 */
package com.taobao.tejia.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.taobao.android.tejia.StringUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

final class LoginClickListener implements View.OnClickListener {
    private LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatLogger.logEvent(EventType.Button, "Clicklogin");
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.usernameEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(activity.passwordEdit.getWindowToken(), 0);
        String username = activity.usernameEdit.getText().toString();
        String password = activity.passwordEdit.getText().toString();
        // The checks are ordered. With both fields empty, the shake replaces any toast. With only
        // the password filled, the username hint is shown.
        if (StringUtil.isEmptyOrNull(username) && StringUtil.isEmptyOrNull(password)) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shake);
            activity.loginInfoLayout.startAnimation(anim);
            return;
        }
        if (StringUtil.isEmptyOrNull(username)) {
            ViewUtil.showToast(activity, activity.getString(R.string.username_hint));
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            ViewUtil.showToast(activity, activity.getString(R.string.password_hint));
            return;
        }
        // Only reached when neither field is empty or null. LoginTask reads the fields from the
        // activity itself.
        new LoginTask(activity).execute(new Void[0]);
    }
}
