/*
 * Schedules a daily wake-up broadcast to AlarmRecevier while the service runs. onCreate fetches
 * the AlarmManager, onStartCommand builds the PendingIntent and sets a repeating alarm starting at
 * the next 9:55, and onDestroy cancels that same PendingIntent.
 */
package com.taobao.tejia.service;

import common.base.util.date.DateUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.tejia.recevier.AlarmRecevier;

import java.util.Calendar;
import java.util.Date;

public class AlarmService extends Service {
    /**
     * Set in onCreate, which the system runs before onStartCommand and onDestroy.
     */
    private AlarmManager alarmManager;
    /**
     * Kept so onDestroy can cancel the alarm that onStartCommand set.
     */
    private PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onDestroy() {
        Log.i("TAG", "关闭!");
        this.alarmManager.cancel(this.pendingIntent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "开启!");
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmRecevier.class);
        alarmIntent.setAction("receiver.broadcast.alarming");
        // The fixed request code and action yield the same PendingIntent, so restarting replaces
        // the alarm rather than adding a second one.
        this.pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = this.alarmManager;
        // RTC_WAKEUP fires on wall-clock time and wakes the device, then repeats every 24 hours.
        // From API 19 repeating alarms are inexact, so delivery can drift from 9:55.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextAlarmTime(), AlarmManager.INTERVAL_DAY, this.pendingIntent);
        return super.onStartCommand(intent, flags, startId);
    }

    // next 9:55 from now: today if still ahead, else tomorrow
    private long nextAlarmTime() {
        Log.i("NotificationManager", "9:55");
        Calendar calendar = Calendar.getInstance();
        Date after = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd") + " 9:55", "yyyy-MM-dd HH:mm", new Date());
        calendar.setTime(after);
        if (after.getTime() < new Date().getTime()) {
            // At 10:30 this yields 9:55 tomorrow.
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
