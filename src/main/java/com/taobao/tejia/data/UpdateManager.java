/*
 * Asks the server for the latest version information and returns it as a TrialConfig.
 */
package com.taobao.tejia.data;

import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.model.TrialConfig;

import org.json.JSONObject;

import com.taobao.statistic.module.util.CommonUtils;

public class UpdateManager {
    private final String logTag = UpdateManager.class.getSimpleName();
    private static UpdateManager instance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 检查服务端口版本
     */
    public final TrialConfig checkUpdate() {
        String targetUrl = TejiaUrls.checkVersionUrl();
        SourceInfo json = HttpDownloader.requestJsonWithMsg(targetUrl);
        TrialConfig config = new TrialConfig();

        // On success, code and msg keep whatever TrialConfig sets them to; only a non-zero
        // response copies the server's code and msg.
        if (json.code == 0) {
            try {
                // A null dataJson throws here and is caught by the handler below, so the config is
                // returned with whatever fields were already set.
                JSONObject jsons = json.dataJson;
                // The keys update, downloadAddr and updateDesc map to sequence, tag and label.
                config.setSequence(jsons.optInt("update"));
                config.setTag(jsons.optString("downloadAddr"));
                config.setLabel(jsons.optString("updateDesc"));
            } catch (Exception e) {
                // A parse failure is only logged and does not change code.
                CommonUtils.logErrorMessage(logTag, "json解析出错：" + e);
            }
        } else {
            config.code = json.code;
            config.msg = json.msg;
        }

        return config;
    }
}
