/*
 * Turns the two counts in a message into badge visibility: arg1 drives the lottery red point and
 * arg2 the application red point, and each is shown when its count is above 0.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taobao.tejia.R;

final class MyTejiaHandler extends Handler {
	private MyTejiaFragment fragment;

	MyTejiaHandler(MyTejiaFragment fragment) {
		
		this.fragment = fragment;
	
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.arg1 > 0) {
			fragment.redPointLottery.setVisibility(View.VISIBLE);
		} else {
			fragment.redPointLottery.setVisibility(View.GONE);
		}

		if (msg.arg2 > 0) {
			fragment.redPointApplication.setVisibility(View.VISIBLE);
		} else {
			fragment.redPointApplication.setVisibility(View.GONE);
		}

		// This handler only ever shows the tab-level point and never hides it, so arg1 0 and arg2
		// 0 leave it as it was.
		if (msg.arg1 + msg.arg2 > 0){
			MyTejiaFragment.activity.findViewById(R.id.red_point_tab).setVisibility(View.VISIBLE);
		}
			
	}
	
}
