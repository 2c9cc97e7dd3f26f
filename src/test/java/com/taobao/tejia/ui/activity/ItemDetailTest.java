/*
 * Drives ItemDetailActivity through Robolectric against the stub server shared via ScreenTest.
 * Buying while logged out goes through LoginActivity for a result, then opens the order web page
 * with the session set as cookies. The seller chat opens a web page for the item. For an item not
 * yet on sale, the same button sets and clears a reminder, which the attention list shows. The
 * helpers open the screen with a TrialItem and read the URL a started web activity loads.
 */
package com.taobao.tejia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.taobao.android.TApplication;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.TrialItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ItemDetailTest extends ScreenTest {

    /**
     * Passes the item as ITEM_KEY with from_which_page, then waits for the name, which arrives
     * from a background task. As the tests show, page 2 gives a buy button and page 1 a reminder
     * button.
     */
    private static ItemDetailActivity open(long id, String title, int fromPage) {
        TrialItem item = new TrialItem();
        item.tryItemId = id;
        item.title = title;
        item.currentPrice = 39.0;
        item.discount = 19.5;
        // as the tomorrow list hands it on
        item.picUrl = server.base() + "/img/item/" + id + ".jpg";
        item.category = "11";
        ItemDetailActivity d = start(ItemDetailActivity.class,
                new Intent().putExtra("ITEM_KEY", item).putExtra("from_which_page", fromPage));
        await(() -> ((TextView) d.findViewById(R.id.item_name)).length() > 0);
        return d;
    }

    /**
     * Starts the given activity with the intent and returns the last URL its WebView loaded.
     */
    private static String webUrl(Intent intent, Class<? extends Activity> type) {
        Activity a = start(type, intent);
        return shadowOf((WebView) a.findViewById(R.id.web_browser_body)).getLastLoadedUrl();
    }

    @Test
    public void buyAsksForLoginThenOpensTheOrderPage() {
        ItemDetailActivity d = open(10001, "收纳盒 1号", 2);
        assertEquals("收纳盒 1号", ((TextView) d.findViewById(R.id.item_name)).getText().toString());
        // The third child of evaluateContainer shows the description score, 4.8 for this item.
        assertEquals("描述相符4.8", ((TextView) d.evaluateContainer.getChildAt(2)).getText().toString());
        assertFalse(d.findViewById(R.id.header_right_btn).isShown());
        TextView buy = (TextView) d.findViewById(R.id.buy);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        // Login is started for a result with request code 43114. The test logs in directly and
        // hands back RESULT_OK, which lets the screen go on to BuyWebViewActivity.
        ShadowActivity.IntentForResult login = forResult(d);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(43114, login.requestCode);

        login();
        shadowOf(d).receiveResult(login.intent, Activity.RESULT_OK, null);
        String url = webUrl(next(d, BuyWebViewActivity.class), BuyWebViewActivity.class);
        assertTrue(url, url.contains("10001"));
        // The session is set as cookies on the app's domain before the order page: cookie2 holds
        // the sid and _nk_ the nick.
        List<String> cookies = Arrays.asList(CookieManager.getInstance().getCookie("http://" + AppConfig.domain).split("; "));
        assertTrue(cookies.toString(), cookies.contains("cookie2=" + TApplication.getCurrentUser().sid) && cookies.contains("_nk_=tester"));
    }

    @Test
    public void chatWithTheSellerOpensTheDialogPage() {
        login();
        ItemDetailActivity d = open(10002, "坚果礼包 2号", 2);
        d.findViewById(R.id.wangwang_icon).performClick();
        // The chat page is a WebBrowserActivity titled 联系卖家 through head_title; its URL holds the
        // chat path and the item id.
        Intent chat = next(d, WebBrowserActivity.class);
        assertEquals("联系卖家", chat.getStringExtra("head_title"));
        String url = webUrl(chat, WebBrowserActivity.class);
        assertTrue(url, url.contains("/ww/index.htm") && url.contains("10002"));
    }

    @Test
    public void remindMeSavesTheItemAndTheAttentionListShowsIt() {
        // Item 30001 opened from page 1 shows 开抢提醒 instead of a buy button.
        ItemDetailActivity d = open(30001, "保温杯 1号", 1);
        TextView remind = (TextView) d.findViewById(R.id.buy);
        assertEquals("开抢提醒", remind.getText().toString());
        // the reminder needs the item's time window, loaded by the countdown bar
        await(() -> ((TextView) d.findViewById(R.id.show_hours)).length() > 0);
        remind.performClick();
        assertEquals("取消提醒", remind.getText().toString());
        assertEquals("已设置开抢提醒", toast());
        assertTrue(NotifiedItemDAO.getInstance().isCachedByItemId("30001"));

        MyAttentionActivity list = start(MyAttentionActivity.class, new Intent());
        await(() -> list.adapter.getCount() > 0);
        // Once the list has a row, the empty-list picture is hidden.
        assertEquals(View.GONE, list.defaultPicView.getVisibility());

        // A second click clears the reminder: the text returns to 开抢提醒 and the row is gone.
        remind.performClick();
        assertEquals("开抢提醒", remind.getText().toString());
        assertTrue(!NotifiedItemDAO.getInstance().isCachedByItemId("30001"));
    }
}
