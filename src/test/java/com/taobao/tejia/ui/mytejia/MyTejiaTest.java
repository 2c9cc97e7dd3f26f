/*
 * Logs in through LoginManager, opens the my tab of the main screen, and waits until
 * MyTejiaFragment shows the user's nick, the application red point and the rate counts. At that
 * point the current user's head picture URL is also filled in. Each entry button is then tapped
 * through click(), which checks which screen starts and returns its intent. This lets the test
 * check URLs built from the user's sid and AppConfig.getUserTag(). A second test signs in as
 * another user and opens the tab twice.
 */
package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.taobao.android.TApplication;
import com.taobao.android.image.LoginManager;
import com.taobao.tejia.R;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.ui.activity.MyAttentionActivity;
import com.taobao.tejia.ui.activity.SettingNotiAndCacheActivity;
import com.taobao.tejia.ui.activity.TejiaActivity;
import com.taobao.tejia.ui.activity.TrialMyApplyListActivity;
import com.taobao.tejia.ui.activity.WebBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyTejiaTest extends UiServerTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from its queue, so each
     * call sees only the screen that this tap started.
     */
    private static Intent click(TejiaActivity a, View root, int id, Class<?> screen) {
        root.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void myTabShowsTheUsersDataAndEachButtonOpensItsScreen() {
        assertEquals("SUCCESS", LoginManager.getInstance().login("tester", "secret123", "", "").get("RES"));
        // The head picture is empty right after login and is filled in only once the my tab has
        // loaded the user's data.
        assertEquals(null, TApplication.getCurrentUser().userHeadPic);
        TejiaActivity a = Robolectric.buildActivity(TejiaActivity.class).setup().get();
        a.findViewById(R.id.mytejia).performClick();
        final MyTejiaFragment f = fragment(a, R.id.mytejia);
        waitFor(() -> f.nickView != null && "tester".equals(f.nickView.getText().toString()));
        waitFor(() -> f.redPointApplication.getVisibility() == View.VISIBLE);
        assertTrue(f.rateNumLayout.getChildCount() > 0);
        assertTrue(TApplication.getCurrentUser().userHeadPic.contains("/img/logo/1001.png"));
        // The shared header of the main screen is hidden while the my tab is shown.
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
        View root = f.getView();
        String sid = TApplication.getCurrentUser().sid;

        click(a, root, R.id.iv_lottery_warn, MyAttentionActivity.class);
        Intent buy = click(a, root, R.id.iv_buy, WebBrowserActivity.class);
        // The URL is AppConfig.myCenterH5Url, then sid=<sid>&ttid=<user tag>, then
        // #!orderList-4/-Z1. The logistics button builds the same URL with orderList-5, and only
        // its ending is checked.
        assertEquals(AppConfig.myCenterH5Url + "sid=" + sid + "&ttid=" + AppConfig.getUserTag() + "#!orderList-4/-Z1",
                buy.getStringExtra(AppConfig.webUrlKey));
        assertEquals("已买到的宝贝", buy.getStringExtra(AppConfig.headTitleKey));
        Intent logistics = click(a, root, R.id.iv_query_logistics, WebBrowserActivity.class);
        assertTrue(logistics.getStringExtra(AppConfig.webUrlKey).endsWith("sid=" + sid + "&ttid=" + AppConfig.getUserTag() + "#!orderList-5/-Z1"));
        assertEquals(AppConfig.myBagUrl, click(a, root, R.id.iv_shopping_car, WebBrowserActivity.class).getStringExtra(AppConfig.webUrlKey));
        assertEquals(AppConfig.wangwangUrl, click(a, root, R.id.iv_wangwang, WebBrowserActivity.class).getStringExtra(AppConfig.webUrlKey));
        // A default of 0 makes a missing LIST_TYPE fail the check, since the applications button
        // must pass 1.
        assertEquals(1, click(a, root, R.id.iv_application, TrialMyApplyListActivity.class).getIntExtra("LIST_TYPE", 0));
        assertEquals(R.string.more_setting_btn,
                click(a, root, R.id.more_setting_btn, SettingNotiAndCacheActivity.class).getIntExtra(AppConfig.headTitleKey, 0));
    }

    @Test
    public void myTabShowsAUserWhoseAvatarUrlHasNoQuery() {
        assertEquals("SUCCESS", LoginManager.getInstance().login("buyer2", "pass456", "", "").get("RES"));
        for (int i = 0; i < 2; i++) { // the first opening fetches the user's data, the second shows the stored user
            TejiaActivity a = Robolectric.buildActivity(TejiaActivity.class).setup().get();
            a.findViewById(R.id.mytejia).performClick();
            final MyTejiaFragment f = fragment(a, R.id.mytejia);
            waitFor(() -> f.nickView != null && "buyer2".equals(f.nickView.getText().toString()));
        }
    }
}
