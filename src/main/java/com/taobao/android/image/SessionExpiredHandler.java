package com.taobao.android.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.TApplication;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

/**
 * What happens when the server no longer accepts the stored login: it is forgotten and the user
 * is asked to log in again.
 */
public final class SessionExpiredHandler {

    public static void clearSession() {
        UserCenter.init();
        UserCenter.clear();
    }

    /**
     * Called from background threads: the dialog is shown on the UI thread, over the current
     * activity.
     */
    public static void promptLogin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = TApplication.getContext();
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                final Activity activity = (Activity) context;
                new AlertDialog.Builder(activity).setMessage(R.string.session_expired)
                        .setPositiveButton(R.string.go_login, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new LogoutClickListener().onClick(dialog, which);
                                CommonUtils.startLoginActivity(activity, 0);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });
    }
}
