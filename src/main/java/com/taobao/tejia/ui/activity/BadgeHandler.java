/*
 * Shows or hides the red dot on the main tab from a posted Message. The sum of arg1 and arg2
 * serves as the badge count.
 */
package com.taobao.tejia.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BadgeHandler extends Handler {

	private TejiaActivity activity;

	BadgeHandler(TejiaActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// For example, arg1 0 and arg2 3 sum to 3, so the dot shows; 0 and 0, or any negative sum,
		// hides it.
		if ((msg.arg1 + msg.arg2) > 0) {
			activity.redPointTab.setVisibility(View.VISIBLE);
		} else {
			activity.redPointTab.setVisibility(View.GONE);
		}
	}
}
