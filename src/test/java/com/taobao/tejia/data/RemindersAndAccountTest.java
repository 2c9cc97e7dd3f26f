/*
 * Covers NotificationManager, UpdateManager and FeedbackManager against the stub server. Saved
 * reminders become header and row entries, and ongoing reminders are refreshed from the server and
 * written back to the database. The update check result and the submitted feedback form are read
 * back from what the server recorded.
 */
package com.taobao.tejia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.android.net.SourceInfo;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.database.NotifiedItemDAOTest;
import com.taobao.tejia.model.TrialConfig;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RemindersAndAccountTest extends ServerTest {

    @Test
    public void remindersAreGroupedByStateAndOngoingOnesRefreshed() {
        NotifiedItemDAO dao = NotifiedItemDAO.getInstance();
        // Three reminders that began an hour ago and end in an hour (ongoing), then one that
        // starts in an hour (upcoming).
        for (long id = 10001; id <= 10003; id++)
            dao.saveItem(NotifiedItemDAOTest.reminder(id, -3600000L, 3600000L));
        dao.saveItem(NotifiedItemDAOTest.reminder(30001, 3600000L, 7200000L));

        // Rows come two items each under a header: header for 3 ongoing, then 10001 paired with
        // 10002, then 10003 alone (rightItem null), then the header for 1 upcoming and its row,
        // five in all.
        List<TrialDetail> rows = NotificationManager.getInstance().getNotifiedItems(false);
        assertEquals(5, rows.size());
        assertEquals("3款宝贝进行中", rows.get(0).headerTitle);
        assertTrue(rows.get(0).isHeader);
        assertEquals(10002, rows.get(1).rightItem.tryItemId);
        assertEquals(null, rows.get(2).rightItem);
        assertEquals("1款宝贝即将开始", rows.get(3).headerTitle);
        TrialItem refreshed = rows.get(1).item;
        // The refreshed totalNum 51 comes from the server and is also stored, as the type 2
        // (ongoing) load shows.
        assertEquals(51, refreshed.totalNum);
        assertEquals(true, refreshed.enabled);
        assertEquals(51, dao.loadItemsByType(2).get(0).totalNum);
    }

    @Test
    public void updateCheckAndFeedback() {
        server.setVersion("1.1.0", "0.9.0");
        TrialConfig update = UpdateManager.getInstance().checkUpdate();
        assertEquals(1, update.getSequence());
        assertEquals("新版本：更多特价", update.getLabel());

        // The text is trimmed before sending and goes out as the feed_back form field with the app
        // id; a text of only spaces is refused with code -1.
        SourceInfo sent = FeedbackManager.getInstance().submitFeedback(" 很好用 ");
        assertEquals(0, sent.code);
        Map<String, String> form = server.feedbacks().get(0);
        assertEquals("很好用", form.get("feed_back"));
        assertEquals(AppConfig.appId, form.get("app_id"));
        assertEquals(-1, FeedbackManager.getInstance().submitFeedback(" ").code);
    }
}
