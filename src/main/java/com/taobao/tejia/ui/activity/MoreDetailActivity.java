/*
 * Shows a web page inside a screen with a header, taking the title resource id and the URL from
 * the launching intent. The page is loaded through a DetailOverlayCallback, a WebViewController
 * built around the layout's WebView and the header's left button, with a DetailWebViewClient
 * attached. The current user's cookies are synced before the load, and every key press is handed
 * to the controller.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.taobao.android.model.UserInfo;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.constant.CookieHelper;
import com.taobao.tejia.ui.view.WebViewController;

public class MoreDetailActivity extends BaseActivity {
	private WebViewController webViewController;
	 static String apkType = "apk";
	public MoreDetailActivity() {
		String tag = MoreDetailActivity.class.getSimpleName();
	}

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_detail);

		// A missing title extra yields 0, which is passed to the header unchanged.
		int titleId = getIntent().getIntExtra(AppConfig.headTitleKey, 0);
		ViewUtil.setHeader(this, titleId, new NoOpClickListener(this), null);

		webViewController = new DetailOverlayCallback(this, this,
				(WebView) findViewById(R.id.webview_header_body), ViewUtil
						.getHeaderLeftButton(this), null, null, null,this);
		webViewController.setWebViewClient(new DetailWebViewClient(this,
				webViewController, this));

		// 同步cookie
		UserInfo user = TejiaApplication.getCurrentUser();
		// Skipped when nobody is logged in; the sync runs before loadUrl below, so cookies are in
		// place before the first request.
		if (user != null) {
			CookieHelper.syncCookies(user.cookies);
		}
		
		String redirectUrl =getIntent().getStringExtra(AppConfig.webUrlKey);
		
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
		// The controller's result is returned as is; the base class key handling is never called
		// here, not even for back.
		return webViewController.onKey(keyCode);
	}
}
