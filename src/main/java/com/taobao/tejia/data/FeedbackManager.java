/*
 * Submits user feedback as a multipart form post to the feedback upload URL, along with the app
 * version, a fixed osType and the app id. Blank values are left out of the form, and the rest are
 * trimmed and sent as UTF-8 text parts.
 */
package com.taobao.tejia.data;

import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.android.net.HttpDownloader;
import com.taobao.android.net.SourceInfo;
import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.constant.AppConfig;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class FeedbackManager {

    private static FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    /**
     * Adds one text part; a blank value is skipped entirely, so the server sees no field rather
     * than an empty one.
     */
    private static void addFormField(MultipartEntity params, String paramName,
            String value) {
        if (StringUtil.isBlank(value)) {
            return;
        }
        try {
            params.addPart(paramName, new StringBody(StringUtil
                    .trimOrNull(value), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e1) {
            Log.e("FeedbackManager", "saveFeedBackContent", e1);
        }
    }

    /**
     * 提交反馈内容
     * 
     * @param feedbackContent
     */
    public final SourceInfo submitFeedback(String feedbackContent) {

        MultipartEntity params = new MultipartEntity();

        addFormField(params, "feed_back", feedbackContent);

        addFormField(params, "version", TApplication.getVersionName());

        addFormField(params, "osType", "2");

        addFormField(params, "app_id", AppConfig.appId);
        String feedbackUrl = TejiaUrls.feedbackUploadUrl();

        // The result, including its response code, is whatever postMultipartEntity returns;
        // nothing is parsed here.
        return HttpDownloader.postMultipartEntity(feedbackUrl, params);

    }

}
