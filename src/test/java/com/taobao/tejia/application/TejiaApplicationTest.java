/*
 * Saves two reminders, runs the application's onCreate again, and checks that only the reminder
 * that ended more than three days ago is removed.
 */
package com.taobao.tejia.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.database.NotifiedItemDAOTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TejiaApplicationTest {

    @Test
    public void startCleansRemindersEndedMoreThanThreeDaysAgo() {
        NotifiedItemDAO dao = NotifiedItemDAO.getInstance();
        // Offsets are in hours from now: item 21 ends 80 hours back, beyond the 72 of three days,
        // while item 22 ends only 20 hours back.
        dao.saveItem(NotifiedItemDAOTest.reminder(21, -100 * 3600000L, -80 * 3600000L));
        dao.saveItem(NotifiedItemDAOTest.reminder(22, -30 * 3600000L, -20 * 3600000L));
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(dao.isCachedByItemId("21"));
        assertTrue(dao.isCachedByItemId("22"));
    }
}
