/*
 * Exits the app after the user confirms. It brings TejiaActivity to the front with CLEAR_TOP and
 * then finishes every activity tracked by the settings activity's appManager.
 */
package com.taobao.tejia.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

    private SettingNotiAndCacheActivity settingsActivity;

    ExitConfirmListener(SettingNotiAndCacheActivity settingsActivity) {
        this.settingsActivity =settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With CLEAR_TOP, the activities above an existing TejiaActivity in the task are cleared
        // instead of a second copy being stacked on top.
        Intent exit = new Intent(settingsActivity, TejiaActivity.class);
        exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsActivity.startActivity(exit);
        settingsActivity.appManager.finishAll();
        // The dialog is dismissed last, after the exit has already been requested.
        dialog.dismiss();
    }

}
