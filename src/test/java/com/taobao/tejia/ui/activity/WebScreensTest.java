/*
 * Checks three screens built around a WebView. The first is the trial guide, reached from the try
 * tab's left header image. The second is the recommended-apps page under settings. The third is
 * the banner page, whose WebViewClient turns item links into the item detail screen and login
 * links into a login request. Each check reads either the URL the shadow WebView loaded last or
 * the intent the screen started.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.model.TrialItem;

import org.junit.Test;

public class WebScreensTest extends ScreenTest {

    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    @Test
    public void trialGuideFromTheTryTab() {
        TejiaActivity main = start(TejiaActivity.class, new Intent());
        // The try tab is selected first, which puts the main screen into the state where the left
        // header image leads to the guide.
        main.findViewById(R.id.try_for_free).performClick();
        main.findViewById(R.id.header_left_image).performClick();
        TrialGuideActivity guide = start(TrialGuideActivity.class, next(main, TrialGuideActivity.class));
        assertEquals(AppConfig.tryRulesUrl, shadowOf(web(guide, R.id.webview_header_body)).getLastLoadedUrl());
    }

    @Test
    public void recommendationsFromSettings() {
        SettingNotiAndCacheActivity s = start(SettingNotiAndCacheActivity.class,
                new Intent().putExtra("head_title", R.string.more_setting_btn));
        s.findViewById(R.id.rl_appcommend).performClick();
        MoreDetailActivity page = start(MoreDetailActivity.class, next(s, MoreDetailActivity.class));
        assertEquals(AppConfig.appsUrl, shadowOf(web(page, R.id.webview_header_body)).getLastLoadedUrl());
    }

    @Test
    public void bannerPageOpensItemsAndAsksForLogin() {
        String url = "http://m.shop.example/act/ShiYuanBanner_1.htm";
        BannerWebViewActivity banner = start(BannerWebViewActivity.class, new Intent().putExtra("web_url", url));
        WebView view = web(banner, R.id.web_browser_body);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // Calling the client directly stands for the user following a link. The id 10001 checked
        // below comes from the i10001.htm part of the link.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://a.m.shop.example/i10001.htm");
        Intent item = next(banner, ItemDetailActivity.class);
        assertEquals(10001, ((TrialItem) item.getSerializableExtra("ITEM_KEY")).tryItemId);
        // A default of -1 makes a missing extra fail the check, since the banner page must set the
        // origin to 0.
        assertEquals(0, item.getIntExtra("from_which_page", -1));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://login.m.shop.example/login.htm");
        // The login link is not loaded in the page. Instead it starts an activity for a result,
        // which is read back by its request code.
        assertEquals(43115, forResult(banner).requestCode);
    }
}
