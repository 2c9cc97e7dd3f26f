/*
 * Screen hosting a WebViewController that loads the URL from the EXTRA_KEY_URL extra. onCreate
 * sets the title from the intent, wraps the web view and back button, and installs
 * WebBrowserWebViewClient with the page progress bar. When a user is logged in, it also syncs that
 * user's cookies. onResume loads the URL the first time and reloads the current page afterwards.
 * onKeyDown and onDestroy hand keys and cleanup to the controller.
 */
package com.taobao.tejia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.android.tejia.StringUtil;
import com.taobao.android.ui.activity.BaseActivity;
import com.taobao.android.model.UserInfo;
import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.constant.CookieHelper;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

/**
 * 内置浏览器
 */
public class WebBrowserActivity extends BaseActivity {
    /**
     * BuyClickListener puts the page URL under this key, and onResume reads it.
     */
    public static String EXTRA_KEY_URL = "web_url";

    /**
     * With no extra, onCreate enables back navigation (default true).
     */
    public static String EXTRA_KEY_CAN_GO_BACK = "EXTRA_KEY_CAN_GO_BACK";

    WebViewController browser;

    public WebBrowserActivity() {
        WebBrowserActivity.class.getSimpleName();
    }

    // Whether the url is the mobile delivery address list page
    static boolean isDeliverAddressListUrl(WebBrowserActivity activity, String url) {
        // Matches http or https, any text, then /deliver/wap_deliver_address_list, any one
        // character, htm, and anything after it. A query string after the page name still matches,
        // and a null url returns false.
        return url != null && url.matches("http(s)?://(.)*/deliver/wap_deliver_address_list.htm(.)*$");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser);

        String title = getIntent().getStringExtra(AppConfig.headTitleKey);
        ((TextView) findViewById(R.id.title)).setText(title);
        // The controller wraps the web view and the back button view. The remaining three
        // arguments are null.
        browser = new WebBrowserTouchCallback(this, this,
                (WebView) findViewById(R.id.web_browser_body),
                findViewById(R.id.web_browser_back), null, null, null);

        browser.setWebViewClient(new WebBrowserWebViewClient(this, browser));

        UserInfo user = TejiaApplication.getCurrentUser();
        if (user != null) {
           // Cookies are synced in onCreate, before onResume makes the first load.
           CookieHelper.syncCookies(user.cookies);
        }
        browser.setBackEnabled(getIntent().getBooleanExtra(EXTRA_KEY_CAN_GO_BACK, true));
        // The cast expects the client set just above to be a BaseWebViewClient, so it can receive
        // the progress bar.
        BaseWebViewClient webviewClient = (BaseWebViewClient) browser.getWebViewClient();
        ProgressBar progressBar = (ProgressBar)this.findViewById(R.id.webview_progress_bar);
        webviewClient.setProgressBar(progressBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the controller, and super.onKeyDown is not called.
        return browser.onKey(keyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty URL means nothing has loaded yet, so the intent's URL is loaded. Later resumes
        // reload whatever page is showing.
        if (!StringUtil.isEmpty(browser.getUrl())) {
            browser.reload();
        } else {
            browser.loadUrl(getIntent().getStringExtra(EXTRA_KEY_URL));
        }

    }
}
