/*
 * Runs the item, banner, category, time-window and quantity managers against the server from
 * ServerTest and checks how its answers become model objects. Lists are paged by page number and
 * size, with hasMore and totalPage telling whether more pages exist, and a page beyond the last
 * has no items. failOnce makes the next request to one path fail. Each manager then shows the
 * error in its own way: a -1 code, an empty list or null items.
 */
package com.taobao.tejia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.model.ItemMapResult;
import com.taobao.tejia.model.PromoInfo;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.model.TrialTimeWindow;

import java.util.List;

import org.junit.Test;

public class DealsManagersTest extends ServerTest {
    private final ItemListManager lists = ItemListManager.getInstance();

    @Test
    public void tenYuanListPagesTheServersItems() {
        TrialItemPage page = lists.getTenYuanItemPage("0", 1, 10);
        assertEquals(0, page.code);
        // Page 1 holds 10 items out of 3 pages, so more follow.
        assertEquals(3, page.totalPage);
        assertTrue(page.hasMore);
        assertEquals(10, page.items.size());
        TrialItem first = page.items.get(0);
        assertEquals(10001, first.tryItemId);
        assertEquals("收纳盒 1号", first.title);
        assertEquals(9.9, first.discount, 0);
        assertEquals(39.0, first.currentPrice, 0);
        assertEquals(2.5, first.score, 0);
        assertEquals(1, first.rank);
        assertTrue(first.isNew);
        assertEquals("http://a.m.shop.example/i10001.htm", first.category);
        // The item's window is one day long.
        assertEquals(24 * 3600000L, first.endTime - first.startTime);

        // Page 4 lies past the 3 pages, so there are no items and the list is null rather than
        // empty.
        TrialItemPage past = lists.getTenYuanItemPage("0", 4, 10);
        assertFalse(past.hasItems);
        assertNull(past.items);
    }

    @Test
    public void halfPriceAndTomorrowListsFilterByCategory() {
        // Category 21 leaves four items, though the page could hold ten.
        List<TrialItem> shoes = lists.getHalfPriceItemPage("21", 1, 10).items;
        assertEquals(4, shoes.size());
        assertEquals(20002, shoes.get(0).tryItemId);
        assertEquals(5.0, shoes.get(0).score, 0);
        assertEquals(0, shoes.get(0).rank);
        TrialItemPage tomorrow = lists.getTomorrowItemPage("0", 1, 20);
        // Six items fit in one page of 20, so hasMore is false.
        assertEquals(6, tomorrow.items.size());
        assertEquals(30001, tomorrow.items.get(0).tryItemId);
        assertFalse(tomorrow.hasMore);
    }

    @Test
    public void bannersCategoriesCountdownAndQuantities() {
        BaseResult<List<SkuProperty>> banners = ItemListManager.getBanners("ShiYuanBanner");
        assertEquals(2, banners.data.size());
        // Image links are built on the server's base URL, so they follow whatever port it runs on.
        assertEquals(server.base() + "/img/banner/ShiYuanBanner_0.jpg", banners.data.get(0).picUrl);
        assertEquals("http://a.m.shop.example/i10001.htm", banners.data.get(0).link);

        List<PromoInfo> categories = CategoryManager.getCategories("2");
        assertEquals(3, categories.size());
        assertEquals("21", categories.get(1).catId);
        assertEquals("鞋包", categories.get(1).name);
        assertEquals(server.base() + "/img/cat/21_on.png", categories.get(1).iconPressUrl);

        BaseResult<TrialTimeWindow> window = ItemListManager.getActivityTime("30001");
        assertFalse(window.data.canBuy);
        // The window hasn't opened yet: it starts after the server's current time and can't be
        // bought.
        assertTrue(window.data.startTime.getTime() > window.data.currentTime.getTime());

        // A comma-separated id list with a trailing comma still yields two entries.
        ItemMapResult quantities = ItemListManager.getItemQuantities("10001,10003,");
        assertEquals(2, quantities.total);
        assertEquals(51, quantities.itemMap.get(10001L).totalNum);
        assertEquals(13, quantities.itemMap.get(10001L).applyCount);
        assertTrue(quantities.itemMap.get(10001L).enabled);
        assertFalse(quantities.itemMap.get(10003L).enabled);
    }

    @Test
    public void errorAnswersGiveTheirCode() {
        server.failOnce("/tejia/market/ten_yuan_items.do");
        TrialItemPage page = lists.getTenYuanItemPage("0", 1, 10);
        assertEquals(-1, page.code);
        assertNull(page.items);
        server.failOnce("/tejia/market/categoryQuery.do");
        // A failed category request gives an empty list, not a code.
        assertTrue(CategoryManager.getCategories("1").isEmpty());
        server.failOnce("/config/get_banner.do");
        assertEquals(-1, ItemListManager.getBanners("TomorrowBanner").code);
    }
}
