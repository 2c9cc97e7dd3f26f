/*
 * Computes the number shown on a red reminder dot and delivers it as Message objects to a
 * caller-supplied Handler. refresh sends an immediate value from NotifiedItemDAO. A per-date cache
 * in SharedPreferences means the ongoing count is recounted only once per started date. refresh
 * then starts FetchLotteryCountTask, which sends a second message carrying the trial success
 * count, and between 9:51 and 9:59 it also schedules one RedPointTimerTask to recount just after
 * 10:00.
 */
package com.taobao.tejia.ui.component;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.taobao.android.TApplication;
import com.taobao.tejia.R;
import com.taobao.tejia.database.NotifiedItemDAO;

import java.util.Calendar;
import java.util.Timer;

/**
 * 用于设置红点提示
 */
public class RedPointReminder {
    /** 日志Tag */
    String TAG = RedPointReminder.class.getSimpleName();

    private Timer timer;

    Handler handler;
    
    /**
     * Last trial success count seen by FetchLotteryCountTask; RedPointTimerTask sends it as arg2,
     * and it stays 0 until that task has finished once.
     */
    static int lotteryCount;

    /**
     * Guards timer so that refresh and cancelTimer see a consistent value.
     */
    private Object lock = new Object();

    public RedPointReminder(Handler handler) {
        this.handler = handler;
        if (null == this.handler) {
            throw new NullPointerException("mhandler==null");
        }
    }

    public static void saveLotteryCount(int count) {
        // The preference key is the decimal string of a resource id; readLotteryCount uses the
        // same key.
        String node = String.valueOf(R.id.red_point_lottery);
        SharedPreferences preference = TApplication.getContext().getSharedPreferences("name_red_point_reminder",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(node, count);
        // commit writes synchronously, so a following readLotteryCount sees the new value.
        editor.commit();
    }

    public static void saveQueriedDate(String date) {
        SharedPreferences preference = TApplication.getContext().getSharedPreferences("name_red_point_reminder",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("cached_queried_date", date);
        editor.commit();
    }

    static int readLotteryCount() {
        String node = String.valueOf(R.id.red_point_lottery);
        SharedPreferences preference = TApplication.getContext().getSharedPreferences("name_red_point_reminder",
                Activity.MODE_PRIVATE);
        return preference.getInt(node, 0);
    }

    static String readQueriedDate() {
        SharedPreferences preference = TApplication.getContext().getSharedPreferences("name_red_point_reminder",
                Activity.MODE_PRIVATE);
        return preference.getString("cached_queried_date", null);
    }

    /**
     * 刷新红点提醒数字
     */
    public final void refresh() {
        Message msg = Message.obtain();
        // 更新一次试用中数量，用于显示红点提醒数字
        String startedDate =    NotifiedItemDAO.getInstance().getStartedTime();
        if (null != startedDate) {
            if (startedDate.equals(readQueriedDate())) {
                // 是当天的数量，使用之前的
                msg.arg1 = readLotteryCount();
            }
            else {
                // 是换天的第一次查询
                msg.arg1    =   NotifiedItemDAO.getInstance().countOngoing(2);
                saveLotteryCount(msg.arg1);
                saveQueriedDate(startedDate);
            }
        }
        else {
            msg.arg1 = 0;
        }
        // This first message leaves arg2 at 0; the message from FetchLotteryCountTask follows with
        // arg2 filled in.
        handler.sendMessage(msg);
        FetchLotteryCountTask async = new FetchLotteryCountTask(this);
        async.execute();
        
        //启动定时器，到时重新获取红点提醒数字
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int nowSeconds = hour * 60 * 60 + minute * 60;
        // Example: at 9:55, nowSeconds is 9*3600 + 55*60 = 35700 and secondsTillTen is 301, which
        // is one second past 10:00 counted from the start of the current minute.
        int secondsTillTen = 36001 - nowSeconds;//从当前时间到10.00.01秒的秒数
        if(hour == 9 && minute > 50 && secondsTillTen>0){
            /* 在每天早上9点50~10点钟内启动定时器
             */
            synchronized (lock) {
                // Only one timer is created until cancelTimer clears it, so repeated refreshes
                // inside the window schedule a single task.
                if (null == timer) {
                    timer = new Timer(true);
                    timer.schedule(new RedPointTimerTask(this), secondsTillTen*1000);    
                }
            }
        }
    }

    /**
     * 取消定时器
     */
    public final void cancelTimer() {
        synchronized (lock) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
