/*
 * Checks the feedback text when send is clicked and, if it passes, hands it to FeedbackSubmitTask;
 * otherwise a toast explains why it was refused. The first activity supplies the view and
 * resources, and the second receives the toasts.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.tejia.R;

final class FeedbackSendListener implements View.OnClickListener {

    private FeedbackActivity activity;
    private FeedbackActivity toastActivity;
    
    FeedbackSendListener(FeedbackActivity activity, FeedbackActivity toastActivity) {
        this.activity = activity;
        this.toastActivity = toastActivity;
    }
    
    @Override
    public final void onClick(View v) {
        StatLogger.logEvent(EventType.Button, "FeedbackSend");
        
        // Validate input
        EditText feedbackEditText = (EditText) activity.findViewById(R.id.feedback_editText);
        // Surrounding whitespace is dropped before the checks, so input made only of blanks counts
        // as empty.
        String content = com.taobao.android.tejia.StringUtil.trimOrNull(feedbackEditText.getText().toString());
        if (com.taobao.android.tejia.StringUtil.isEmpty(content)) {
            com.taobao.android.tejia.ViewUtil.showToast(toastActivity, R.string.feedback_content_empty);
        } else if (com.taobao.android.tejia.StringUtil.length((CharSequence) content) > 10000) {
            String text = activity.getResources().getString(
                    R.string.feedback_content_too_length,
                    Integer.valueOf(com.taobao.android.tejia.StringUtil.length((CharSequence) content)), Integer.valueOf(10000));
            com.taobao.android.tejia.ViewUtil.showToast(toastActivity, text);
        } else {
            // Submit to the server
            new FeedbackSubmitTask(activity, toastActivity).execute(new String[]{content});
        }
    }

}
