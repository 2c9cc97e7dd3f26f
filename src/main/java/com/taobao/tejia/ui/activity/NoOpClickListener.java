/*
 * A click listener that does nothing when tapped.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	NoOpClickListener(MoreDetailActivity webActivity) {
	}

	@Override
	public void onClick(View v) {
	}
}
