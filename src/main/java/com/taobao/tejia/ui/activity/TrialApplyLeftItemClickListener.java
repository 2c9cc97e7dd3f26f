/*
 * Opens the trial detail screen for a row's left request, passing its try item id as
 * "TRIAL_ITEM_ID". The adapter attaches it only when that request and its auction exist.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

final class TrialApplyLeftItemClickListener implements View.OnClickListener
{
	private TrialApplyListAdapter adapter;
	private TrialApplyItem item;
	
	TrialApplyLeftItemClickListener(TrialApplyListAdapter adapter, TrialApplyItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v)
	{
		CommonUtils.startActivityWithAnim(adapter.activity, 
				new Intent(adapter.activity, TrialItemDetailActivity.class).putExtra("TRIAL_ITEM_ID", item.leftItem.tryAuction.tryItemId), 1);
	}
}
