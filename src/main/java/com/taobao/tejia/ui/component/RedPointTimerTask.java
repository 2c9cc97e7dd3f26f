/*
 * Runs once on the reminder's Timer thread and always recounts the ongoing items, storing the
 * result and the started date in the reminder's cache. It then sends a message to the reminder's
 * handler, which delivers it on its own thread: arg1 holds that count and arg2 holds the last
 * cached success count.
 */
package com.taobao.tejia.ui.component;

import android.os.Message;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.database.NotifiedItemDAO;

import java.util.TimerTask;

final class RedPointTimerTask extends TimerTask {
    private RedPointReminder owner;

    RedPointTimerTask(RedPointReminder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Message msg = Message.obtain();
            msg.arg2 = RedPointReminder.lotteryCount;
            String startedDate = NotifiedItemDAO.getInstance().getStartedTime();
            if (null != startedDate) {
                msg.arg1 = NotifiedItemDAO.getInstance().countOngoing(2);
                RedPointReminder.saveLotteryCount(msg.arg1);
                RedPointReminder.saveQueriedDate(startedDate);
            } else {
                msg.arg1 = 0;
            }
            owner.handler.sendMessage(msg);
            
        } catch (Exception e) {
            CommonUtils.logErrorMessage(owner.TAG, "定时器获取红点提醒状态出错：" + e);
        }
    }
}
