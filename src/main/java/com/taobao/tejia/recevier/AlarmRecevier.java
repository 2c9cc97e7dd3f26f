/*
 * Handles the alarm broadcast by posting one of two status-bar notices, chosen by whether
 * NotifiedItemDAO counts any item for today. With such items it shows a fixed call to action that
 * opens MyAttentionActivity; with none it shows a randomly chosen reminder that opens
 * TejiaActivity. Both notices play the default sound, vibrate and clear themselves when tapped.
 */
package com.taobao.tejia.recevier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.tejia.R;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.ui.activity.MyAttentionActivity;
import com.taobao.tejia.ui.activity.TejiaActivity;

import java.util.Random;

/**
 * Fired by the daily alarm set in AlarmService. It posts a notification only when
 * data.NotificationManager.isNotifyAtTenOclock() is true, and always under id 124.
 */
public class AlarmRecevier extends BroadcastReceiver {
    /**
     * Two reminder texts; the parity of a random int picks the index in onReceive.
     */
    private static final String[] MESSAGES = new String[]{"特价宝贝马上就要更新咯,赶紧做好抢购准备吧!", "一大波特价宝贝即将来袭!赶紧来抢吧!"};

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AlarmRecevier", "alarm received!");
        com.taobao.tejia.data.NotificationManager.getInstance();
        if (com.taobao.tejia.data.NotificationManager.isNotifyAtTenOclock()) {
            // pick one of the two reminder texts at random
            String message;
            // nextInt() may be negative, so % 2 gives -1, 0 or 1. An even value such as 6 gives 0
            // + 1 = 1 and picks index 1; odd values such as 7 (1 + 1 = 2) or -7 (-1 + 1 = 0) pick
            // index 0.
            if (new Random().nextInt() % 2 + 1 == 1) {
                message = MESSAGES[1];
            } else {
                message = MESSAGES[0];
            }
            com.taobao.tejia.data.NotificationManager.getInstance();
            // When attended items are due today the random message is not shown; the fixed text
            // below takes its place.
            if (NotifiedItemDAO.getInstance().countToday() > 0) {
                // Uses the application context from TApplication rather than the receiver's
                // context for the service lookup and the PendingIntent.
                Context appContext = TApplication.getContext();
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.icon = R.drawable.icon;
                notification.tickerText = "有您关注的宝贝即将开抢,请做好准备,以免被抢光啦!";
                notification.when = System.currentTimeMillis();
                // Tapping the notice dismisses it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                Intent attentionIntent = new Intent(appContext, MyAttentionActivity.class);
                // Boolean extra the attention screen receives under KEY_ONLY_SHOW_CANBUY.
                attentionIntent.putExtra("KEY_ONLY_SHOW_CANBUY", true);
                // With CLEAR_TOP, if the screen is already in the task, the activities above it
                // are closed and it comes to the front instead of a new copy stacking on top.
                attentionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notification.setLatestEventInfo(appContext, "淘宝今日特价",
                        "有您关注的宝贝即将开抢,请做好准备,以免被抢光啦!",
                        PendingIntent.getActivity(appContext, 0, attentionIntent, 0));
                notification.when = System.currentTimeMillis();
                // Reusing id 124 means a later alarm's notice replaces the earlier one instead of
                // adding a second entry.
                manager.notify(124, notification);
                Log.i("NotificationManager", "sendSystemNotification by ID = 124");
            } else {
                Context appContext = TApplication.getContext();
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.icon = R.drawable.icon;
                notification.tickerText = message;
                notification.when = System.currentTimeMillis();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                Intent tejiaIntent = new Intent(appContext, TejiaActivity.class);
                tejiaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notification.setLatestEventInfo(appContext, "淘宝今日特价", message,
                        PendingIntent.getActivity(appContext, 0, tejiaIntent, 0));
                notification.when = System.currentTimeMillis();
                manager.notify(124, notification);
                Log.i("NotificationManager", "sendSystemNotification by ID = 124");
            }
        }
    }
}
