/*
 * Checks TrialManager's reads from the stub server: a trial list page fetched by a URL from
 * TejiaUrls, one trial's detail, and a page of winners. It then checks that with the detail API
 * set to fail once, the detail and apply calls return null.
 */
package com.taobao.tejia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taobao.tejia.model.PagedList;
import com.taobao.tejia.model.TrialItemDetail;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.model.TrialUser;
import com.taobao.tejia.net.TejiaUrls;

import org.junit.Test;

public class TrialManagerTest extends ServerTest {

    @Test
    public void trialListDetailAndWinners() {
        // fetchItemList takes a ready URL, so the list parameters are set in tryItemListUrl.
        TrialItemPage page = TrialManager.fetchItemList(TejiaUrls.tryItemListUrl("51", 1, 10));
        assertEquals(2, page.items.size());
        assertEquals(301, page.items.get(0).tryItemId);
        assertEquals(59.0, page.items.get(0).currentPrice, 0);

        TrialItemDetail detail = TrialManager.getInstance().getTrialItem(302);
        assertEquals(10002, detail.itemId);
        assertEquals("29.90", detail.currentPrice);
        assertEquals(88, detail.requestNum);
        assertEquals(2, detail.status);

        // Only two winners come back, so hasMore is false.
        PagedList<TrialUser> winners = TrialManager.getApplySuccessUsers(303, 1, 30, 2);
        assertEquals(2, winners.getItems().size());
        assertEquals("buyer2", winners.getItems().get(1).nick);
        assertFalse(winners.hasMore);
    }

    @Test
    public void errorAnswersGiveNothingOrTheirCode() {
        // Both calls return null here, not an object carrying an error code.
        server.failOnce("/tejia/tbtry/getTryDetail.do");
        assertNull(TrialManager.getInstance().getTrialItem(302));
        assertNull(TrialManager.applyTrialItem(301, 501));
    }
}
