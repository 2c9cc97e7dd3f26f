/*
 * Confirm-button handler for the update dialog from SchemeRegistry.showUpdateDialog. It logs a
 * button event, dismisses the dialog, then opens a download address with a view intent.
 */
package com.taobao.tejia.constant;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;

final class UpdateClickListener implements DialogInterface.OnClickListener {


    private String updateUrl;

    UpdateClickListener(String updateUrl){
        this.updateUrl = updateUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // statistic
        StatLogger.logEvent(EventType.Button, "Updateconfirm");
        dialog.dismiss();
        // 升级逻辑
        if (StringUtil.isEmpty(updateUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    AppConfig.downloadUrl + System.currentTimeMillis()));
            TApplication.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    updateUrl));
            TApplication.getContext().startActivity(intent);
        }
    }
}
