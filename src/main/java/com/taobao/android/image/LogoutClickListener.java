/*
 * Dialog button handler that records a button event with StatLogger and then dismisses the dialog.
 */
package com.taobao.android.image;

import android.content.DialogInterface;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;

final class LogoutClickListener
    implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        StatLogger.logEvent(EventType.Button, "去登陆_确认");
        dialog.dismiss();
    }
}
