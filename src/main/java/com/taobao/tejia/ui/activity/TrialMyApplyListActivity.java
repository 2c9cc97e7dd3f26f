/*
 * List of the user's trial applications with two header tabs: all applications (0) and successful
 * ones (1). selectTab styles the tabs, cancels any load in progress and refreshes the
 * AriderListViewWrap. The list uses TrialApplyListAdapter and TrialMyApplyListDataSource. When no
 * user is logged in, onCreate starts login with request 43119 instead of loading. onActivityResult
 * reloads the chosen tab once that login returns OK.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.ui.component.AriderListViewWrap;

public class TrialMyApplyListActivity extends BaseActivity {

    /**
     * Wraps the list inside trial_my_apply_list_parent. Both selectTab branches call cancelLoad
     * and then refresh on it.
     */
    AriderListViewWrap<TrialApplyItem> listView;

    /**
     * 0 means the all tab and 1 the success tab. It starts from the LIST_TYPE extra.
     */
    int listType;

    /**
     * The selected tab loses its background and clickability, and the other tab gets header_bg and
     * becomes clickable. Any value other than 0 or 1 only updates listType and leaves the views
     * and list untouched.
     */
    final void selectTab(int i) {
        listType = i;
        if (listType == 0) {
            findViewById(R.id.trial_my_apply_list_header_all)
                    .setBackgroundDrawable(null);
            findViewById(R.id.trial_my_apply_list_header_all)
                    .setClickable(false);
            findViewById(R.id.trial_my_apply_list_header_success)
                    .setBackgroundResource(R.drawable.header_bg);
            findViewById(R.id.trial_my_apply_list_header_success).setClickable(
                    true);
            // The tips view is shown only on the success tab.
            findViewById(R.id.trial_my_apply_list_tips).setVisibility(View.GONE);
            // The running load is cancelled before refresh.
            listView.cancelLoad();
            listView.refresh();
        } else if (1 == listType) {
            findViewById(R.id.trial_my_apply_list_header_all)
                    .setBackgroundResource(R.drawable.header_bg);
            findViewById(R.id.trial_my_apply_list_header_all).setClickable(
                    true);
            findViewById(R.id.trial_my_apply_list_header_success)
                    .setBackgroundDrawable(null);
            findViewById(R.id.trial_my_apply_list_header_success)
                    .setClickable(false);
            findViewById(R.id.trial_my_apply_list_tips).setVisibility(
                    View.VISIBLE);
            listView.cancelLoad();
            listView.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == 43119) {
            // After a successful login, the tab chosen in onCreate is loaded with the same styling
            // path.
            selectTab(listType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trial_my_apply_list);

        findViewById(R.id.trial_my_apply_list_header_left_btn).setOnClickListener(new TrialMyApplyBackListener(this));

        // With no LIST_TYPE extra, the list starts on the all tab.
        listType = getIntent().getIntExtra("LIST_TYPE",
                0);
        findViewById(R.id.trial_my_apply_list_header_all)
                .setOnClickListener(new TrialMyApplyAllAppliedListener(this));
        findViewById(R.id.trial_my_apply_list_header_success)
                .setOnClickListener(
                        new TrialMyApplySucceedTryListener(this));

        // The adapter and data source are attached before selectTab, which refreshes the list.
        listView = new AriderListViewWrap<TrialApplyItem>(this,
                (ViewGroup) findViewById(R.id.trial_my_apply_list_parent));
        ArrayAdapter<TrialApplyItem> adapter = new TrialApplyListAdapter<TrialApplyItem>(
                this, this, R.layout.trial_apply_success_list_row);
        listView.setArrayAdapter(adapter);
        listView.setAriderListDataLoader(new TrialMyApplyListDataSource(this));

        // Without a user the list is not loaded here. Loading waits for the 43119 result.
        if (TejiaApplication.getCurrentUser() != null) {
            selectTab(listType);
        } else {
            CommonUtils.startLoginActivity(this,
                    43119);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        // Back is consumed after the base handler has run. It is logged and closes with the finish
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatLogger.logEvent(EventType.Button, "clickback");
            CommonUtils.finishWithAnimation(this, 1);
            return true;
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
