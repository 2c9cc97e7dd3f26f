/*
 * Opens AppConfig.registerUrl with an ACTION_VIEW intent when registration is clicked. The click
 * is logged first.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.constant.AppConfig;

final class RegistrationClickListener implements View.OnClickListener {
    private LoginActivity activity;

    RegistrationClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StatLogger.logEvent(EventType.Button, "Clickregistration");
        // Any exception while parsing or starting the intent shows the toast instead of crashing.
        // This covers the case where no app can handle the view action.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri registerUri = Uri.parse(AppConfig.registerUrl);
            intent.setData(registerUri);
            activity.startActivity(intent);
        } catch (Exception e) {
            ViewUtil.showToast(activity, "亲，你未安装浏览器!");
        }
    }
}
