/*
 * On click, logs the click, resets the stored lottery count to 0 through RedPointReminder and then
 * opens MyAttentionActivity through the static MyTejiaFragment.activity.
 */
package com.taobao.tejia.ui.mytejia;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.activity.MyAttentionActivity;
import com.taobao.tejia.ui.component.RedPointReminder;

final class LotteryWarnClickListener implements View.OnClickListener {

	LotteryWarnClickListener(MyTejiaFragment fragment) {				
	}

	@Override
	public final void onClick(View view) {
		StatLogger.logInfo("Clickalerts");
		RedPointReminder.saveLotteryCount(0);
		CommonUtils.startActivityWithAnim(MyTejiaFragment.activity, new Intent(MyTejiaFragment.activity, MyAttentionActivity.class), 1);
	}
}
