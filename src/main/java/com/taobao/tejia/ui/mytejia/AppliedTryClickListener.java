/*
 * Opens the applied-trial list screen when its view is clicked, after logging the click. The
 * visibility of the fragment's application red-point view picks the intent: while that view shows,
 * the list opens with LIST_TYPE set to 1.
 */
package com.taobao.tejia.ui.mytejia;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.activity.TrialMyApplyListActivity;

final class AppliedTryClickListener implements View.OnClickListener {
	private MyTejiaFragment fragment;

	AppliedTryClickListener(MyTejiaFragment fragment) {

		this.fragment = fragment;

	}

	@Override
	public final void onClick(View v) {
		StatLogger.logInfo("Clickappliedtry");
		// This reads live view state, so the fragment's onCreateView must already have set
		// redPointApplication.
		if (fragment.redPointApplication.getVisibility() == View.VISIBLE) {
			CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, new Intent(MyTejiaFragment.activity, TrialMyApplyListActivity.class).putExtra("LIST_TYPE", 1), 1);
		} else {
			CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, new Intent(MyTejiaFragment.activity, TrialMyApplyListActivity.class), 1);
		}
	}
}
