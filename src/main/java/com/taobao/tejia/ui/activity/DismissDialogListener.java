/*
 * Closes the dialog when its button is pressed, without doing anything else.
 */
package com.taobao.tejia.ui.activity;

import android.content.DialogInterface;

/**
 * 取消退出，关闭对话框
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(SettingNotiAndCacheActivity settingNotiAndCacheActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
