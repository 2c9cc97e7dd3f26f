/*
 * Intercepts web view navigation on the detail screen. URLs containing MoreDetailActivity.apkType
 * are handed to the system as an ACTION_VIEW intent; other non-empty URLs load in place.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

final class DetailWebViewClient extends BaseWebViewClient {
	private Activity activity;

	DetailWebViewClient(MoreDetailActivity activity,
                        WebViewController overlayManager, Activity frostedActivity) {
		super(overlayManager);
		this.activity = frostedActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts as consumed, so an empty URL also returns true and the web view loads nothing.
		boolean consume = true;
		if (!StringUtil.isEmpty(url)) {
			// The match ignores case on the URL side only, through toLowerCase, and matches
			// anywhere in the URL.
			if (url.toLowerCase().contains(MoreDetailActivity.apkType)) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			} else {
				consume = false;
			}
		}
		if (consume)
			return true;
		else
			return false;
	}
}
