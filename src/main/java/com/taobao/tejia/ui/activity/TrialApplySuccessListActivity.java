/*
 * Lists successful trial applications for one trial item. The item id and accepted count are read
 * from the intent, and an AriderListViewWrap gets an adapter using the row layout and a loader
 * built from this activity. refresh() then starts the first load. Back is logged as "clickback"
 * and finishes the screen with an animation.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.component.AriderListViewWrap;

public class TrialApplySuccessListActivity extends BaseActivity {
	long trialItemId;
	int acceptNum;
	AriderListViewWrap<TrialApplyRow> applySuccessList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trial_apply_success_list);

		ViewUtil.setHeader(this,
				R.string.trial_apply_success_list_header_title,
				new TrialApplyClickListener(this), null);

		// Missing extras default to 0.
		trialItemId = getIntent().getLongExtra("TRIAL_ITEM_ID", 0);
		acceptNum = getIntent().getIntExtra("TRIAL_ACCEPT_NUM", 0);
		applySuccessList = new AriderListViewWrap<TrialApplyRow>(this,
				(ViewGroup) findViewById(R.id.trial_apply_success_list_parent));
		applySuccessList
				.setArrayAdapter(new TrialApplySuccessListAdapter<TrialApplyRow>(
						this, this, R.layout.trial_apply_success_list_row));
		applySuccessList.setAriderListDataLoader(new TrialApplySuccessListLoader(
				this));
		// Called only after both the adapter and the loader have been set on the wrapper.
		applySuccessList.refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and logged before finishing; other keys return the base result.
		boolean handled = super.onKeyDown(keyCode, event);
		// The base handler has already run for back too; its result is replaced by true.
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
