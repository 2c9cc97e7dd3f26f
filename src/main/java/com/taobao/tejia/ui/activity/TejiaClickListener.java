/*
 * Passes tab clicks to TejiaActivity.onTabClicked along with the tapped view.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

final class TejiaClickListener implements View.OnClickListener {
	
	private TejiaActivity activity;
	
	TejiaClickListener(TejiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onTabClicked(v);
	}
}
