/*
 * Detail screen for one trial item. onCreate reads the item id from the intent and starts
 * TrialItemDetailLoadTask. onActivityResult starts TrialItemDetailApplyTask after a successful
 * return for request 43119. The item panel and image listener are created from this activity, and
 * the tasks receive it.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialItemDetail;
import com.taobao.tejia.ui.component.LoadingStateView;

public class TrialItemDetailActivity extends BaseActivity {

    /**
     * Set in onCreate and reused when the apply task runs after login.
     */
    long trialItemId;

    LoadingStateView itemPanel;

    TrialItemDetail itemInfo;

    /**
     * Built during field initialization, so it exists before onCreate runs.
     */
    View.OnClickListener imageRetryListener = new TrialItemDetailImageClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // The apply task is re-run only when request 43119 returns RESULT_OK, so a cancelled
        // login leaves the item unapplied.
        if (resultCode == RESULT_OK
                && requestCode == 43119) {
            // The apply task gets the same id that onCreate read.
            new TrialItemDetailApplyTask(this, (byte) 0).execute(new Long[]{trialItemId});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trial_item_detail);
        ViewUtil.setHeader(this, R.string.trial_item_detail_header_title,
                new TrialItemDetailCloseListener(this), null);
        // The activity is passed twice to the scroll provider that serves as itemPanel.
        itemPanel = new TrialItemDetailScrollProvider(this, this);
        // With no TRIAL_ITEM_ID extra, the id falls back to 5786.
        trialItemId = getIntent().getLongExtra("TRIAL_ITEM_ID",
                5786L);
        // The load starts right after the header and panel are set up, so they exist before the
        // task can report back.
        new TrialItemDetailLoadTask(this, (byte) 0).execute(new Long[]{trialItemId});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        // Back is consumed, logs the click and finishes; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatLogger.logEvent(EventType.Button, "clickback");
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        return handled;
    }
}
