/*
 * Runs the cache wipe after the user confirms, starting a new ClearCacheTask with the owner's
 * settings activity.
 */
package com.taobao.tejia.ui.activity;

import android.content.DialogInterface;

import com.taobao.android.tejia.ClearCacheTask;

final class ClearCacheConfirmListener implements
        DialogInterface.OnClickListener {

    private ClearCacheClickListener owner;

    ClearCacheConfirmListener(ClearCacheClickListener clearCacheClickListener) {
        owner=clearCacheClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Started without checking which button was pressed; this listener is passed only as the
        // confirm callback.
        new ClearCacheTask(
                owner.settingsActivity).execute();
    }

}
