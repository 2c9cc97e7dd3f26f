package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.taobao.tejia.R;
import com.taobao.tejia.data.FeedbackManager;

final class FeedbackSubmitTask extends AsyncTask<String, Void, com.taobao.android.net.SourceInfo> {

    private Activity activity;

    /**
     * owner is not stored; the result message and finishWithAnimation both use the second argument.
     */
    public FeedbackSubmitTask(FeedbackActivity owner, Activity activity) {
        this.activity = activity;
    }

    /**
     * A thrown exception becomes a result with code -99 instead of escaping the worker thread.
     */
    private static com.taobao.android.net.SourceInfo submitFeedback(String... params) {
        com.taobao.android.net.SourceInfo result = new com.taobao.android.net.SourceInfo();

        try {
            result = FeedbackManager.getInstance().submitFeedback(params[0]);
        } catch (Exception e) {
            result.code = -99;
        }

        return result;
    }

    @Override
    protected final com.taobao.android.net.SourceInfo doInBackground(String... params) {
        return submitFeedback(params);
    }
    
    @Override
    protected final void onPostExecute(com.taobao.android.net.SourceInfo result) {
        // Only code 0 counts as success; any other code, including -99, shows nothing here.
        if (result.code == 0) {
            com.taobao.android.tejia.ViewUtil.showToast(activity, R.string.feedback_success_msg);
            com.taobao.statistic.module.util.CommonUtils.finishWithAnimation(activity, 1);
        }
    }

}
