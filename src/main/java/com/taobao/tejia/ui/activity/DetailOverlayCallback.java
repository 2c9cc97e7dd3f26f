/*
 * Controls the in-page web view on the detail screen: it logs back and close taps, and closing
 * also finishes the stored activity with an animation. The base WebViewController gets the
 * context, the web view and the back view.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.ui.view.WebViewController;

final class DetailOverlayCallback extends WebViewController {
	private Activity activity;

    DetailOverlayCallback(MoreDetailActivity moreDetailActivity, Activity context,
                          WebView webview, View back, View forward, View reload, View close,
                          Activity activity) {
		super(context, webview, back, null, null, null);
		this.activity = activity;
	}

	@Override
	public void onBack() {
		// The log call comes first, so the tap is recorded before the base class navigates.
		StatLogger.logInfo("Clickback");
		super.onBack();
	}

	@Override
	public void onExit() {
		StatLogger.logInfo("Clickclose");
        // The activity is finished before super.onExit, so the exit animation starts before the
        // base controller's own exit steps.
        CommonUtils.finishWithAnimation(activity, 1);
		super.onExit();
	}
}
