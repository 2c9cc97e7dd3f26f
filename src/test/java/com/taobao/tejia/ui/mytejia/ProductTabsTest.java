/*
 * Tests the four product tabs of the main screen against the server data. open() builds
 * TejiaActivity the first time it is called in a test and keeps it in the activity field. It then
 * taps the wanted tab and waits until that tab's fragment has rows. products() counts products
 * rather than rows, because a row can hold two of them. The tests cover each tab's first page and
 * banner row, both kinds of banner tap, loading more up to the end followed by a pull to refresh,
 * a retry after a failed first page, and filtering through the category popup.
 */
package com.taobao.tejia.ui.mytejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.tejia.ViewUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.ui.activity.BannerWebViewActivity;
import com.taobao.tejia.ui.activity.ItemDetailActivity;
import com.taobao.tejia.ui.activity.TejiaActivity;
import com.taobao.tejia.ui.activity.TrialItemDetailActivity;
import com.taobao.tejia.ui.adapter.DiscountListAdapter;
import com.taobao.tejia.ui.adapter.MixedPriceAdapter;
import com.taobao.tejia.ui.adapter.PostageListAdapter;
import com.taobao.tejia.ui.adapter.ProductCardAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ProductTabsTest extends UiServerTest {
    /**
     * Null at the start of each test because JUnit makes a new instance for every test method. It
     * is set by open() or, in the failure test, directly before the tab is clicked.
     */
    private TejiaActivity activity;

    private ProductListFragment open(int tabId) {
        if (activity == null) {
            activity = Robolectric.buildActivity(TejiaActivity.class).setup().get();
        }
        // The free postage tab is the one showing when the screen starts, so it is not clicked.
        // Its fragment is still looked up by its id.
        if (tabId != R.id.free_postage) {
            activity.findViewById(tabId).performClick();
        }
        final ProductListFragment f = fragment(activity, tabId);
        waitFor(() -> f.listView != null && f.adapter.getCount() > 0);
        return f;
    }

    private static int products(ProductListFragment f) {
        int n = 0;
        // Each row adds its left item and its right item if present, so rows with 2, 2 and 1 items
        // give 5. A row with neither adds nothing.
        for (TrialDetail row : f.adapter.getItems()) {
            n += (row.item != null ? 1 : 0) + (row.rightItem != null ? 1 : 0);
        }
        return n;
    }

    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
        // setSelection alone reports no scroll state. Calling AbsListView's private
        // reportScrollStateChange with touch-scroll and then idle makes scroll listeners see a
        // scroll that stops at the last row.
        for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                    ClassParameter.from(int.class, state));
        }
    }

    /**
     * One drag of 190 px from y=10 down to y=200 over 100 ms, ending with an up at the same point.
     */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text matches
     * exactly, or null when none does.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachProductTabShowsItsFirstPageUnderItsBannerRow() {
        // Each entry holds the tab id, the number of products on its first page, the adapter
        // class, and the promotion price text to check (null skips that check).
        Object[][] tabs = {{R.id.free_postage, 20, PostageListAdapter.class, "¥9.9包邮"},
                {R.id.fifty_percent_cap, 8, DiscountListAdapter.class, null},
                {R.id.try_for_free, 3, ProductCardAdapter.class, null},
                {R.id.tomorrow_forecast, 6, MixedPriceAdapter.class, null}};
        for (Object[] tab : tabs) {
            ProductListFragment f = open((Integer) tab[0]);
            assertEquals(tab[2], f.adapter.getClass());
            assertEquals(tab[1], products(f));
            // Position 0 is the banner row, with view type 1 and two banners, so the first product
            // row is at position 1.
            assertEquals(1, f.adapter.getItemViewType(0));
            assertEquals(2, f.adapter.getItemAt(0).banners.size());
            TrialItem first = f.adapter.getItemAt(1).item;
            View row = f.listView.getChildAt(1);
            assertEquals(first.title, ((TextView) row.findViewById(R.id.left_one).findViewById(R.id.title)).getText().toString());
            if (tab[3] != null) {
                assertEquals(tab[3], ((TextView) row.findViewById(R.id.promotion_price)).getText().toString());
            }
            row.findViewById(R.id.left_one).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The free-try tab opens the trial detail screen by TRIAL_ITEM_ID. Every other tab
            // opens the item detail screen with the item serialized in ITEM_KEY.
            if (f instanceof FreeTryFragment) {
                assertEquals(TrialItemDetailActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(first.tryItemId, next.getLongExtra("TRIAL_ITEM_ID", 0));
            } else {
                assertEquals(ItemDetailActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(first.tryItemId, ((TrialItem) next.getSerializableExtra("ITEM_KEY")).tryItemId);
            }
        }
    }

    @Test
    public void bannerTapOpensTheItemOrTheWebPage() {
        ProductListFragment f = open(R.id.free_postage);
        ViewGroup page = (ViewGroup) f.listView.getChildAt(0).findViewById(R.id.view_slider_view_page);
        assertEquals(2, page.getChildCount());
        View itemPage = page.getChildAt(0), web = page.getChildAt(1);
        // The order of the banner pages is not assumed. The page tagged with the item link is
        // taken as the item banner, and the other one as the web banner.
        if (!"http://a.m.shop.example/i10001.htm".equals(itemPage.getTag())) {
            itemPage = web;
            web = page.getChildAt(0);
        }
        itemPage.performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(10001, ((TrialItem) item.getSerializableExtra("ITEM_KEY")).tryItemId);
        web.performClick();
        Intent page2 = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), page2.getComponent().getClassName());
        assertEquals(web.getTag(), page2.getStringExtra("web_url"));
    }

    @Test
    public void loadsMoreToTheEndAndPullToRefreshStartsOver() {
        final ProductListFragment f = open(R.id.free_postage);
        // The first page holds 20 products and the second adds 5 (25 in all), after which hasMore
        // is false at page 2. A further scroll only shows the no-more toast and leaves 25
        // products.
        assertTrue(f.adapter.hasMore);
        scrollToEnd(f.listView);
        waitFor(() -> products(f) == 25);
        assertFalse(f.adapter.hasMore);
        assertEquals(2, f.adapter.currentPage);
        settle();
        scrollToEnd(f.listView);
        assertEquals("啊哦，没有更多宝贝了", ShadowToast.getTextOfLatestToast());
        assertEquals(25, products(f));

        f.listView.setSelection(0);
        settle();
        // The pull goes to the refreshable container around the list. It resets the tab to page 1
        // with 20 products and sets hasMore again.
        pullDown(activity.findViewById(R.id.refreshableView));
        waitFor(() -> products(f) == 20);
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
        assertTrue(f.adapter.hasMore);
        assertEquals(1, f.adapter.currentPage);
    }

    @Test
    public void failedFirstPageShowsRetryWhichLoadsIt() {
        // Only the first half-price request fails. Tapping the failure view then loads the 8
        // products and hides that view.
        server.failOnce("/tejia/market/half_price_items.do");
        activity = Robolectric.buildActivity(TejiaActivity.class).setup().get();
        activity.findViewById(R.id.fifty_percent_cap).performClick();
        final ProductListFragment f = fragment(activity, R.id.fifty_percent_cap);
        final View failed = f.getView().findViewById(R.id.load_failed);
        waitFor(() -> failed.isShown());
        assertEquals(0, f.adapter.getCount());
        failed.performClick();
        waitFor(() -> products(f) == 8);
        assertFalse(failed.isShown());
    }

    @Test
    public void categoryPickRefreshesTheTab() {
        final ProductListFragment f = open(R.id.free_postage);
        ViewUtil.getHeaderRightButton(activity).performClick();
        waitFor(() -> {
            return popup() != null && findText(popup().getContentView(), "女装") != null;
        });
        ((View) findText(popup().getContentView(), "女装").getParent()).performClick();
        waitFor(() -> products(f) == 8);
        assertEquals("女装", ViewUtil.getHeaderRightButton(activity).getText().toString());
        for (TrialDetail row : f.adapter.getItems()) {
            // Because && binds tighter than ||, each row must either be a banner or have both
            // items with tryItemId % 3 == 1. For example, 10003 passes and 10001 fails.
            assertTrue(row.isBanner || row.item.tryItemId % 3 == 1 && row.rightItem.tryItemId % 3 == 1);
        }
        ViewUtil.getHeaderRightButton(activity).performClick();
        waitFor(() -> findText(popup().getContentView(), "全部") != null);
        ((View) findText(popup().getContentView(), "全部").getParent()).performClick();
        waitFor(() -> products(f) == 20);
    }
}
