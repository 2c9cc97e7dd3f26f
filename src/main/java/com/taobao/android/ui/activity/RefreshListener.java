package com.taobao.android.ui.activity;

import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;

/**
 * 刷新按钮
 */
final class RefreshListener implements View.OnClickListener {
	
	private BaseActivity activity;
	
	RefreshListener(BaseActivity activity) {
		this.activity = activity;
	}
	
    /**
     * Logs the manual refresh click, then calls the activity's own refresh.
     */
    @Override
    public final void onClick(View v) {
        StatLogger.logEvent(EventType.Button, "手动刷新");
        activity.refresh();
    }
	
}
