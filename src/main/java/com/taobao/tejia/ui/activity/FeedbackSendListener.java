package com.taobao.tejia.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.taobao.statistic.b_2;
import com.taobao.statistic.c_2;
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
        b_2.a(c_2.Button, "FeedbackSend");
        
        // Validate input
        EditText feedbackEditText = (EditText) activity.findViewById(R.id.feedback_editText);
        // An empty processed text is rejected before any length check.
        String content = com.taobao.android.d.i.c(feedbackEditText.getText().toString());
        if (com.taobao.android.d.i.a(content)) {
            com.taobao.android.d.k.b(toastActivity, R.string.feedback_content_empty);
        } else if (com.taobao.android.d.i.c((CharSequence) content) > 10000) {
            String text = activity.getResources().getString(
                    R.string.feedback_content_too_length,
                    Integer.valueOf(com.taobao.android.d.i.c((CharSequence) content)), Integer.valueOf(10000));
            com.taobao.android.d.k.a(toastActivity, text);
        } else {
            // Submit to the server
            new FeedbackSubmitTask(activity, toastActivity).execute(new String[]{content});
        }
    }

}
