package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.taobao.tejia.R;
import com.taobao.tejia.data.FeedbackManager;

final class FeedbackSubmitTask extends AsyncTask<String, Void, com.taobao.android.c.b> {

    private Activity activity;

    /**
     * owner is not stored; the result message and h.c.a both use the second argument.
     */
    public FeedbackSubmitTask(FeedbackActivity owner, Activity activity) {
        this.activity = activity;
    }

    /**
     * A thrown exception becomes a result with a = -99 instead of escaping the worker thread.
     */
    private static com.taobao.android.c.b submitFeedback(String... params) {
        com.taobao.android.c.b result = new com.taobao.android.c.b();

        try {
            result = FeedbackManager.getInstance().submitFeedback(params[0]);
        } catch (Exception e) {
            result.a = -99;
        }

        return result;
    }

    @Override
    protected final com.taobao.android.c.b doInBackground(String... params) {
        return submitFeedback(params);
    }
    
    @Override
    protected final void onPostExecute(com.taobao.android.c.b result) {
        // Only a == 0 counts as success; any other code, including -99, shows nothing here.
        if (result.a == 0) {
            com.taobao.android.d.k.b(activity, R.string.feedback_success_msg);
            com.taobao.statistic.module.h.c.a(activity, 1);
        }
    }

}
