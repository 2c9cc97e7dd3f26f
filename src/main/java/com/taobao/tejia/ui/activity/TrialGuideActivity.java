/*
 * Shows a trial guide web page using the title id and URL from the intent. The page runs in a
 * TrialGuideDialog controller bound to the layout's WebView and the header's right button, with a
 * TrialGuideWebViewClient attached. No cookies are synced before the load, and every key press
 * goes to the controller.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.view.WebViewController;

public class TrialGuideActivity extends BaseActivity {
	private WebViewController webViewController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trial_guide);

		int titleId = getIntent().getIntExtra(AppConfig.headTitleKey, 0);
		// The left header slot gets no listener; the right button carries the click listener and
		// is also handed to the controller.
		ViewUtil.setHeader(this, titleId, null,
				new TrialGuideClickListener2(this));

	    webViewController = new TrialGuideDialog(this, this,
				(WebView) findViewById(R.id.webview_header_body), null, null, null,
				ViewUtil.getHeaderRightButton(this),this);
	 
	    webViewController.setWebViewClient(new TrialGuideWebViewClient(this, webViewController));
		
		String redirectUrl = getIntent().getStringExtra(AppConfig.webUrlKey);

		webViewController.loadUrl(redirectUrl);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewController.destroy();
	}

	// 按键交给网页处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base key handling never runs, and the controller's result is returned unchanged.
		return webViewController.onKey(keyCode);
	}

}
