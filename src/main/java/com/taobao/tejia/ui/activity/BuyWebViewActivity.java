/*
 * Runs the purchase flow in a web view. A controller over the web_browser layout loads the intent
 * URL on the first resume and reloads on later resumes. Before that, onCreate syncs cookies when a
 * user is signed in. Static URL matchers sort addresses into item, item-with-ttid, order-confirm
 * and payment pages. getPageName and updateTitle combine those matchers, in a fixed order, into a
 * page label and a header title. Every key press goes to the controller.
 */
package com.taobao.tejia.ui.activity;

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
import com.taobao.tejia.constant.CookieHelper;
import com.taobao.tejia.ui.view.BaseWebViewClient;
import com.taobao.tejia.ui.view.WebViewController;

public class BuyWebViewActivity extends BaseActivity {
    /**
     * Public key under which other screens, such as the item detail screen, put the start URL.
     */
    public static String EXTRA_URL = "web_url";
    String tag = BuyWebViewActivity.class.getSimpleName();
    private WebViewController browser;
    /**
     * Accepts http or https addresses with a path segment that starts with i and contains htm
     * further on. Each (.)* matches any run of characters, and the unescaped dot before htm
     * matches any single character.
     */
    private static String ITEM_URL_PATTERN = "^http(s)?://(.)*/i(.)*.htm(.)*$";
    /**
     * This is the item pattern with an added &ttid= that must be followed somewhere by
     * tbdailydeals or taobao_ipad. Any URL that matches it also matches ITEM_URL_PATTERN.
     */
    private static String ITEM_TTID_URL_PATTERN = "^http(s)?://(.)*/i(.)*.htm(.)*&ttid=(.)*(tbdailydeals|taobao_ipad)(.)*$";
    private static String CONFIRM_URL_PATTERN = "^http(s)?://(.)*/confirm.htm(.)*$";
    private static String ALIPAY_URL_PATTERN = "^http(s)?://(.)*alipay.(.)*$";

    /**
     * String.matches tests the whole URL against the anchored pattern. A null URL gives false
     * without throwing.
     */
    static boolean isItemUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.matches(ITEM_URL_PATTERN);
    }

    /**
     * 1、先判断是否是item url；
     * 2、再判断是否是合法的ttid。
     */
    static boolean isItemTtidUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.matches(ITEM_TTID_URL_PATTERN);
    }

    static boolean isConfirmUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.matches(CONFIRM_URL_PATTERN);
    }

    static boolean isAlipayUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.matches(ALIPAY_URL_PATTERN);
    }

    // 根据url返回页面名称
    static String getPageName(BuyWebViewActivity activity, String url) {
        if (!StringUtil.isEmpty(url)) {
            if (isConfirmUrl(url)) {
                return "Orderconfirm";
            }
            if (isAlipayUrl(url)) {
                return "Alipay";
            }
            if (isItemTtidUrl(url)) {
                return "Skuselection";
            }
            if (isItemUrl(url)) {
                return "H5detail";
            }
        }
        return "unknown";
    }

    // 根据url设置标题
    static void updateTitle(BuyWebViewActivity activity, String url) {
        // The payment title wins over the others. A ttid item URL or a confirm URL gets the buy
        // title, and a plain item URL gets the detail title. A URL matching nothing leaves the
        // current title unchanged.
        if (isAlipayUrl(url)) {
            ((TextView) activity.findViewById(R.id.title)).setText(R.string.header_title_pay);
        } else if (isItemTtidUrl(url) || isConfirmUrl(url)) {
            ((TextView) activity.findViewById(R.id.title)).setText(R.string.header_title_buy);
        } else if (isItemUrl(url)) {
            ((TextView) activity.findViewById(R.id.title)).setText(R.string.header_title_detail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_browser);

        browser = new BuyWebViewTouchCallback(this, this,
                (WebView) findViewById(R.id.web_browser_body), findViewById(R.id.web_browser_back),
                null, null, null);
        TextView title = (TextView) findViewById(R.id.title);
        // The header starts with the buy title, and updateTitle can replace it later.
        title.setText(R.string.header_title_buy);
        
        browser.setWebViewClient(new BuyWebViewClient(this, browser));

        UserInfo user = TejiaApplication.getCurrentUser();
        if (user != null) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            // This sync only happens when a user is signed in, and it completes before the first
            // load in onResume.
            CookieHelper.syncCookies(user.cookies);
        }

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
        // All keys go to the controller, which reports whether each one was handled.
        return browser.onKey(keyCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume loads the intent URL, and later resumes reload whatever page is
        // current.
        if (!StringUtil.isEmpty(browser.getUrl())) {
            browser.reload();
        } else {
            browser.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }
}
