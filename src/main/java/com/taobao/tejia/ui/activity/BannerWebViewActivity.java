/*
 * Hosts one web page in a controller built over the shared web_browser layout, with the header
 * title taken from the intent. The current user's cookies go to CookieHelper before anything
 * loads. They are pushed again, followed by a reload, when request 43115 returns RESULT_OK.
 * onResume loads the intent URL while the controller has no URL yet, and reloads the current page
 * on every later resume. Every key press is passed to the controller, and an intent flag, true by
 * default, sets whether back navigation is enabled.
 */
package com.taobao.tejia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.android.model.UserInfo;
import com.taobao.android.tejia.StringUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.constant.CookieHelper;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

public class BannerWebViewActivity extends BaseActivity {
    /**
     * Intent extra holding the address that onResume loads when nothing has been loaded yet.
     */
    private static String EXTRA_URL_KEY = "web_url";
    private static String EXTRA_CAN_GO_BACK_KEY = "EXTRA_KEY_CAN_GO_BACK";
    private String tag = BannerWebViewActivity.class.getSimpleName();

    private WebViewController browser;

    /**
     * Returns without doing anything when nobody is signed in. Otherwise it hands that user's
     * cookies to CookieHelper.
     */
    private void syncUserCookies() {
        UserInfo user = TejiaApplication.getCurrentUser();
        if (user == null) {
            return;
        }
        CookieHelper.syncCookies(user.cookies);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code and the request code must both match. Any other combination is ignored.
        if (resultCode == RESULT_OK && requestCode == 43115) {
            syncUserCookies();
            browser.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser);
        
        String title = getIntent().getStringExtra(AppConfig.headTitleKey);
        ((TextView)findViewById(R.id.title)).setText(title);

        browser = new BannerWebViewTouchCallback(this, this,
                (WebView) findViewById(R.id.web_browser_body), findViewById(R.id.web_browser_back),
                null, null, null);
        browser.setWebViewClient(new BannerWebViewClient(this, browser));
        // Cookies are synced here, before the first load, which only happens later in onResume.
        syncUserCookies();
        
        browser.setBackEnabled(getIntent().getBooleanExtra(EXTRA_CAN_GO_BACK_KEY, true));
        
        // The cast requires the client set just above to be a BaseWebViewClient, so that the
        // progress bar can be handed to it.
        BaseWebViewClient wvc = (BaseWebViewClient) browser.getWebViewClient();
        ProgressBar progress = (ProgressBar) findViewById(R.id.webview_progress_bar);
        wvc.setProgressBar(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, is routed to the controller. Its return value decides whether
        // the key counts as handled.
        return browser.onKey(keyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty URL means a page has already been loaded, so it is reloaded. Otherwise the
        // intent URL is loaded.
        if (!StringUtil.isEmpty(browser.getUrl())) {
            browser.reload();
        } else {
            browser.loadUrl(getIntent().getStringExtra(EXTRA_URL_KEY));
        }
    }
}
