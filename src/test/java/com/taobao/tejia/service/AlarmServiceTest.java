/*
 * Starts AlarmService under Robolectric and inspects the shadow AlarmManager. The service
 * schedules one repeating RTC_WAKEUP alarm at 9:55 local time every 24 hours, and the alarm
 * broadcasts to AlarmRecevier. Destroying the service removes the alarm.
 */
package com.taobao.tejia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.taobao.tejia.recevier.AlarmRecevier;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Test
    public void setsDailyAlarmAtNineFiftyFiveAndCancelsOnDestroy() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // create then startCommand with flags 0 and start id 1, as the system would start the
        // service.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(24 * 3600000L, alarm.interval);
        long now = System.currentTimeMillis();
        // The trigger lies within the next day, with a minute of slack before now, so it is the
        // coming 9:55, today or tomorrow.
        assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + 24 * 3600000L);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(55, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent targets AlarmRecevier with the same action the receiver test
        // sends.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmRecevier.class.getName(), fired.getComponent().getClassName());
        assertEquals("receiver.broadcast.alarming", fired.getAction());

        service.destroy();
        // Destroying the service cancels the alarm, leaving nothing scheduled.
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
