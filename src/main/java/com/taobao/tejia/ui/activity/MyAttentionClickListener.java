/*
 * Closes the "my attention" screen on tap, finishing it with the shared exit animation.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * 返回，关闭我的关注页面
 */
final class MyAttentionClickListener implements View.OnClickListener {
	private MyAttentionActivity attentionActivity;

	MyAttentionClickListener(MyAttentionActivity attentionActivity) {
		this.attentionActivity = attentionActivity;
	}

	@Override
	public void onClick(View v) {
        CommonUtils.finishWithAnimation(attentionActivity, 1);
	}
}
