/*
 * Background worker that turns encoded config text into values for the sync manager. It decodes
 * the text with ConfigCodec, reads it as UTF-8 and, for a success response, parses the JSON, takes
 * its "data" object, adds "t" to it and calls dispatchConfig on the owner. It calls onSyncFinished
 * on the owner when the text is empty, when decoding yields nothing, and after the parse whether
 * or not dispatch happened.
 */
package com.taobao.statistic.module.config;

import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.module.data.ConfigCodec;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchThread extends Thread {
    private ConfigSyncManager owner;
    private String configText = null;

    public ConfigFetchThread(ConfigSyncManager owner, String configText) {
        this.owner = owner;
        this.configText = configText;
    }

    @Override
    public final void run() {
        String text = this.configText;
        if (text != null && text.length() > 0) {
            byte[] decoded = ConfigCodec.decode(this.configText);
            // A null or empty decode ends the sync early with the finish callback.
            if (decoded == null || decoded.length <= 0) {
                this.owner.onSyncFinished("");
                return;
            }
            String responseText;
            try {
                responseText = new String(decoded, 0, decoded.length, "UTF-8");
                StatLogger.info(2, "ConfigurationData", responseText);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            if (CommonUtils.isSuccessResponse(responseText)) {
                try {
                    JSONObject response = new JSONObject(responseText);
                    JSONObject data = null;
                    if (response.has("data")) {
                        String dataText = response.getString("data");
                        // A "data" entry that is an empty string leaves data null; it is then
                        // replaced by an empty object, so "t" is still dispatched.
                        if (dataText != null && dataText.length() > 0) {
                            // If "data" is present but not a JSON object, this throws
                            // JSONException, which is printed below; nothing is dispatched, but
                            // the finish callback still runs.
                            data = response.getJSONObject("data");
                        }
                    }
                    if (data == null) {
                        data = new JSONObject();
                    }
                    if (response.has("t")) {
                        String timestamp = response.getString("t");
                        if (timestamp != null && timestamp.length() > 0) {
                            // The timestamp is put into data under key "B01N1", so a listener can
                            // receive it by listing that key like any other config key.
                            data.put("B01N1", timestamp);
                        }
                    }
                    this.owner.dispatchConfig(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.owner.onSyncFinished("");
    }
}
