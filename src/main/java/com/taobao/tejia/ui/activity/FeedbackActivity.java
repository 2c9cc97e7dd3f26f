/*
 * Shows the feedback form. The header's right button gets the send-button background, and then
 * setHeader installs a dismiss listener on the left and a send listener on the right. Back closes
 * the screen with exit animation 1.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        ViewUtil.setHeaderRightBackground(this, 0, R.drawable.selector_feedback_send_btn);
        ViewUtil.setHeader(this, R.string.feedback_title, new FeedbackDismissListener(this, this),
                new FeedbackSendListener(this, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with exit animation 1 and is consumed; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
