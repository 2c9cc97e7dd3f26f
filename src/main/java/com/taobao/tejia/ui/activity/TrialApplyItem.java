/*
 * One list row holding up to two trial requests, left and right; either may be null.
 */
package com.taobao.tejia.ui.activity;

import com.taobao.tejia.model.TrialRequest;

final class TrialApplyItem
{
	public TrialRequest leftItem;
	public TrialRequest rightItem;
	
	TrialApplyItem(TrialMyApplyListActivity activity)
	{
	}
}
