/*
 * Confirmation screen shown after a trial item application. It displays the message passed in the
 * intent under a header whose close button has its own listener. Back logs a click and closes with
 * the finish animation.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

public class TrialItemApplySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_item_apply_success);
        
        // The header's left action is TrialItemApplySuccessCloseListener, with no right action.
        ViewUtil.setHeader(this, R.string.trial_item_apply_header_title, new TrialItemApplySuccessCloseListener(this), null);
        
        TextView success = (TextView) findViewById(R.id.trial_item_apply_success_msg);
        // The text comes only from the TRIAL_ITEM_APPLY_SUCCESS extra.
        success.setText(getIntent().getStringExtra("TRIAL_ITEM_APPLY_SUCCESS"));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handler runs for every key, including back, before the check below.
        boolean handled = super.onKeyDown(keyCode, event);
        // Back is consumed and finishes the screen, after logging the click; other keys return
        // the base result.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            StatLogger.logEvent(EventType.Button, "clickback");
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        return handled;
    }
}
