/*
 * Tab click handler that logs "clickallapplied" and then selects tab 0 of the my-apply list
 * screen.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.StatLogger;

final class TrialMyApplyAllAppliedListener implements View.OnClickListener
{
	private TrialMyApplyListActivity activity;
	
	TrialMyApplyAllAppliedListener(TrialMyApplyListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		StatLogger.logInfo("clickallapplied");
		activity.selectTab(0);
	}
}
