/*
 * Delivers the alarm broadcast straight to AlarmRecevier and reads the notification it posts. With
 * a reminder for today, the notification opens the attention list. With no reminder, it opens the
 * main page with a teaser text. With the setting off, nothing is posted.
 */
package com.taobao.tejia.recevier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.database.NotifiedItemDAOTest;
import com.taobao.tejia.ui.activity.MyAttentionActivity;
import com.taobao.tejia.ui.activity.TejiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmRecevierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Commits the ten-o'clock setting before the broadcast so the receiver reads it, then returns
     * the notification posted under id 124, or null if none was posted.
     */
    private Notification fire(boolean notifyAtTen) {
        app.getSharedPreferences("SP_NOTIFY_KEY", 0).edit().putBoolean("NOTIFY_AT_TEN_OCLOCK", notifyAtTen).commit();
        new AlarmRecevier().onReceive(app, new Intent("receiver.broadcast.alarming"));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
    }

    @Test
    public void todaysReminderOpensTheAttentionList() {
        // Reminder 11 starts now and ends in an hour, so it counts as today's.
        NotifiedItemDAO.getInstance().saveItem(NotifiedItemDAOTest.reminder(11, 0, 3600000L));
        Notification notification = fire(true);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyAttentionActivity.class.getName(), opened.getComponent().getClassName());
        // The attention list is opened with KEY_ONLY_SHOW_CANBUY set to true.
        assertTrue(opened.getBooleanExtra("KEY_ONLY_SHOW_CANBUY", false));
    }

    @Test
    public void withoutRemindersTeaserOpensMainPage() {
        Notification notification = fire(true);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TejiaActivity.class.getName(), opened.getComponent().getClassName());
        // The teaser mentions 特价宝贝 and sets FLAG_AUTO_CANCEL, so tapping it also removes it.
        assertTrue(String.valueOf(notification.tickerText).contains("特价宝贝"));
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void settingOffPostsNothing() {
        NotifiedItemDAO.getInstance().saveItem(NotifiedItemDAOTest.reminder(12, 0, 3600000L));
        // A reminder is stored, yet with the setting off no notification is posted.
        assertNull(fire(false));
    }
}
