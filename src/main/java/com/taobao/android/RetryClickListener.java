package com.taobao.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "settings" button of the no-network dialog: opens the system's network settings.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    RetryClickListener(MessageHandler handler) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        TApplication.getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
