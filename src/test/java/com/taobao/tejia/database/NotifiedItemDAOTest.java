/*
 * Checks NotifiedItemDAO, the local store of reminders, in the Robolectric runtime. It covers
 * saving and replacing, listing by time state, counting, updating numbers, removing, and cleaning
 * old rows. The reminder helper builds items as the item screen saves them, and other tests use it
 * to seed the store.
 */
package com.taobao.tejia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.tejia.model.TrialItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifiedItemDAOTest {
    /**
     * One hour in milliseconds; reminder windows are given as offsets from now.
     */
    private static final long HOUR = 3600000L;
    private final NotifiedItemDAO dao = NotifiedItemDAO.getInstance();

    /** A reminder as the item screen saves it: start and end as text in brand and shopName. */
    public static TrialItem reminder(long id, long beginFromNow, long endFromNow) {
        // Start and end go into brand and shopName as text in this format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        long now = System.currentTimeMillis();
        TrialItem item = new TrialItem();
        item.tryItemId = id;
        item.picUrl = "http://img/" + id + ".jpg";
        item.title = "item " + id;
        item.category = "http://a.m.shop.example/i" + id + ".htm";
        item.brand = format.format(new Date(now + beginFromNow));
        item.shopName = format.format(new Date(now + endFromNow));
        item.discount = 9.9;
        item.score = 3.3;
        item.rank = id == 2 ? 1 : 0;
        return item;
    }

    private static long id(List<TrialItem> items, int index) {
        return items.get(index).tryItemId;
    }

    @Test
    public void savesAndListsByState() {
        // Three windows: item 1 starts in an hour, item 2 is ongoing, and item 3 ended two hours
        // ago.
        assertTrue(dao.saveItem(reminder(1, HOUR, 2 * HOUR)));
        assertTrue(dao.saveItem(reminder(2, -HOUR, HOUR)));
        assertTrue(dao.saveItem(reminder(3, -3 * HOUR, -2 * HOUR)));
        // Saving id 2 again with a new title replaces the row: the ongoing list still holds one
        // item, now titled renamed.
        TrialItem again = reminder(2, -HOUR, HOUR);
        again.title = "renamed";
        assertTrue(dao.saveItem(again));

        // Types select states: 1 upcoming, 2 ongoing, 3 ended, 0 all. The DAO fills remark and
        // shopUrl per state; discount 9.9 and score 3.3 give 9.9/3.3折 for upcoming and 9.9包邮 for
        // ongoing.
        List<TrialItem> upcoming = dao.loadItemsByType(1);
        assertEquals(1, upcoming.size());
        assertEquals(1, id(upcoming, 0));
        assertEquals("即将开始", upcoming.get(0).remark);
        assertEquals("9.9/3.3折", upcoming.get(0).shopUrl);
        List<TrialItem> ongoing = dao.loadItemsByType(2);
        assertEquals(1, ongoing.size());
        assertEquals("renamed", ongoing.get(0).title);
        assertEquals("9.9包邮", ongoing.get(0).shopUrl);
        assertEquals(3, id(dao.loadItemsByType(3), 0));
        assertEquals("已抢光", dao.loadItemsByType(3).get(0).remark);
        // All three items come back, with the ended item 3 first.
        List<TrialItem> all = dao.loadItemsByType(0);
        assertEquals(3, all.size());
        assertEquals(3, id(all, 0));
        assertEquals(1, dao.countOngoing(2));
        assertTrue(dao.isCachedByItemId("2"));

        // After updateCachedNumbers(2L, 7, 40) the ongoing item's totalNum is 40.
        assertTrue(dao.updateCachedNumbers(2L, 7, 40));
        assertEquals(40, dao.loadItemsByType(2).get(0).totalNum);
        // Removal goes by id: a reminder for id 2 with other times still removes the stored one.
        assertTrue(dao.removeCachedItem(reminder(2, 0, 0)));
        assertFalse(dao.isCachedByItemId("2"));
    }

    @Test
    public void failedInsertIsNotReportedSaved() {
        TrialItem item = reminder(4, HOUR, 2 * HOUR);
        // With picUrl null the insert fails, so saveItem reports false and nothing is stored.
        item.picUrl = null;
        assertFalse(dao.saveItem(item));
        assertFalse(dao.isCachedByItemId("4"));
    }

    @Test
    public void countsTodaysRemindersNotEnded() {
        // Only item 5, starting now and ending in an hour, counts: item 6 starts in two days and
        // item 7 ended two days ago.
        dao.saveItem(reminder(5, 0, HOUR));
        dao.saveItem(reminder(6, 48 * HOUR, 49 * HOUR));
        dao.saveItem(reminder(7, -48 * HOUR, -47 * HOUR));
        assertEquals(1, dao.countToday());
    }

    @Test
    public void cleansRowsEndedMoreThanTheDaysAgo() {
        // Item 8 ended 96 hours (four days) ago, so a three-day limit removes it but keeps 9,
        // which ended an hour ago; a limit of 0 then removes 9 as well.
        dao.saveItem(reminder(8, -100 * HOUR, -96 * HOUR));
        dao.saveItem(reminder(9, -3 * HOUR, -HOUR));
        assertTrue(dao.deleteCannotBuyInDays(3));
        assertFalse(dao.isCachedByItemId("8"));
        assertTrue(dao.isCachedByItemId("9"));
        assertTrue(dao.deleteCannotBuyInDays(0));
        assertFalse(dao.isCachedByItemId("9"));
    }
}
