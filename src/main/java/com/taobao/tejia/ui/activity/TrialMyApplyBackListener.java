/*
 * Back button handler that closes the my-apply list screen through the animated finish helper,
 * with no result set.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class TrialMyApplyBackListener implements View.OnClickListener
{
	private TrialMyApplyListActivity activity;
	
	TrialMyApplyBackListener(TrialMyApplyListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		CommonUtils.finishWithAnimation(activity, 1);
	}
}
