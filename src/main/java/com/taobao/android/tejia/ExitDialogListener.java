/*
 * Runs when the exit dialog's confirm button is pressed: it logs the click, dismisses the dialog,
 * shuts down statistics, asks ActivityStack to finish its activities and then kills the app's own
 * process. The `which` argument is not read, so any button using this listener exits.
 */
package com.taobao.android.tejia;

import android.content.DialogInterface;
import android.os.Process;

import com.taobao.android.ActivityStack;
import com.taobao.android.TApplication;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.TBSEngine;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatLogger.logEvent(EventType.Button, "退出应用_确认");

        // 关闭确认对话框
        dialog.dismiss();
        // 关闭统计
        TBSEngine.shutdown();
        // 消灭所有的Activity
        TApplication.getContext();
        ActivityStack.getInstance();
        ActivityStack.finishAll();
        // 结束进程
        Process.killProcess(Process.myPid());
    }
}
