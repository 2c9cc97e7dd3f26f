/*
 * Tab click handler that logs "clicksucceedtry" and then selects tab 1 of the my-apply list
 * screen.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.StatLogger;

final class TrialMyApplySucceedTryListener implements View.OnClickListener
{
	private TrialMyApplyListActivity activity;
	
	TrialMyApplySucceedTryListener(TrialMyApplyListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		StatLogger.logInfo("clicksucceedtry");
		activity.selectTab(1);
	}
}
