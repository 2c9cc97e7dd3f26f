/*
 * Toggles the category panel for the tab that is current when tapped. Each tab gets its own cached
 * panel from CategoryPanel.obtain.
 */
package com.taobao.tejia.ui.activity;

import android.view.View;

import com.taobao.statistic.StatLogger;

/**
 * 右上角类目按钮，显示或隐藏当前界面的类目面板
 */
final class CategoryClickListener implements View.OnClickListener {
	private TejiaActivity activity;

	CategoryClickListener(TejiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// obtain creates the panel on first use, so this never yields null; it is keyed by
		// activity.currentId.
		CategoryPanel panel = CategoryPanel.obtain(activity.currentId);
		if (panel.isShowing()) {
			panel.hide();
		} else {
			// Only opening is logged; a tap that hides the panel records no event.
			StatLogger.logInfo("Clickcategory");
			panel.showIn(activity);
		}
	}
}
