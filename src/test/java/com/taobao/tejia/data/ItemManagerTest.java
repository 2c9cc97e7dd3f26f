/*
 * Checks ItemManager against the stub server that ServerTest starts before each test. It covers
 * the fields of an item's detail, rate counts and filtering by rate type, and description image
 * URLs. It also checks the code an item detail carries when the gateway answers one call with an
 * error.
 */
package com.taobao.tejia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.tejia.model.FeedbackPage;
import com.taobao.tejia.model.ItemImages;
import com.taobao.tejia.model.item.ItemData;

import org.junit.Test;

public class ItemManagerTest extends ServerTest {
    /**
     * The shared ItemManager; every call in these tests goes to the server started for the current
     * test.
     */
    private final ItemManager items = ItemManager.getInstance();

    @Test
    public void detailComesFromTheGateway() {
        ItemData detail = items.getItemDetail("10001");
        assertEquals(0, detail.code);
        assertEquals(10001, detail.info.itemNumId);
        assertEquals("收纳盒 1号", detail.info.title);
        assertEquals(6, detail.info.evaluateCount);
        assertTrue(detail.info.inJhs);
        assertEquals(9.9f, detail.info.activityPrice, 0);
        assertEquals(39f, detail.info.originalPrice, 0);
        assertEquals("shop2", detail.seller.nick);
    }

    @Test
    public void ratesAreCountedAndFilteredByType() {
        // The second argument picks the rate type: -100 returns all rates along with the per-type
        // counts, and -1 (next call) only the bad one. With page 1 and 4 per page, the six rates
        // (4 good, 1 normal, 1 bad) give totalPage 2 and four rows here.
        FeedbackPage all = items.getItemRates("10001", -100, 1, 4);
        assertEquals(0, all.code);
        assertEquals(4, all.goodCount);
        assertEquals(1, all.normalCount);
        assertEquals(1, all.badCount);
        assertEquals(1, all.appendCount);
        assertEquals(2, all.totalPage);
        assertEquals(4, all.rates.size());
        FeedbackPage bad = items.getItemRates("10001", -1, 1, 4);
        assertEquals(1, bad.rates.size());
        assertEquals("和描述不符", bad.rates.get(0).feedback);
        // Item 30001 has no rates, so the answer's firstRet starts with NO_RATES.
        FeedbackPage none = items.getItemRates("30001", -100, 1, 4);
        assertTrue(none.firstRet.startsWith("NO_RATES"));
    }

    @Test
    public void descriptionImages() {
        ItemImages desc = items.getItemDesc("10001");
        assertEquals(2, desc.images.size());
        // Image URLs are built on server.base(), so they point back at the stub server.
        assertTrue(desc.images.get(0).startsWith(server.base() + "/img/desc/10001_"));
    }

    @Test
    public void errorAnswerGivesItsCode() {
        // failOnce makes only the next call to this API answer with an error; the detail then has
        // code -1 and no info.
        server.failOnce("mtop.wdetail.getItemDetail");
        ItemData detail = items.getItemDetail("10001");
        assertEquals(-1, detail.code);
        assertNull(detail.info);
    }
}
