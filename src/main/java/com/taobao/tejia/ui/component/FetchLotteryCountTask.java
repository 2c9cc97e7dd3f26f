/*
 * Queries the trial success count off the UI thread. Back on the UI thread, it sends the owner's
 * handler one message: arg2 carries that count, and arg1 carries the ongoing count. arg1 reuses
 * the value stored for the current started date or, on the first query for a new date, is
 * recounted and stored together with that date.
 */
package com.taobao.tejia.ui.component;

import android.os.AsyncTask;
import android.os.Message;

import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.database.NotifiedItemDAO;

final class FetchLotteryCountTask extends AsyncTask {
    private RedPointReminder owner;

    FetchLotteryCountTask(RedPointReminder owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return TrialManager.getInstance().queryTrialSuccessCount();
    }

    @Override
    protected final void onPostExecute(Object data) {
        Integer count = (Integer) data;
        try {
            Message msg = Message.obtain();
            msg.arg2 = count;
            // 缓存抽中次数，供定时器使用
            RedPointReminder.lotteryCount = count;
            String startedDate = NotifiedItemDAO.getInstance().getStartedTime();
            if (null != startedDate) {
                if (startedDate.equals(RedPointReminder.readQueriedDate())) {
                    msg.arg1 = RedPointReminder.readLotteryCount();
                } else {
                    // 是换天的第一次查询
                    msg.arg1 = NotifiedItemDAO.getInstance().countOngoing(2);
                    RedPointReminder.saveLotteryCount(msg.arg1);
                    RedPointReminder.saveQueriedDate(startedDate);
                }
            } else {
                // Without a started time there is nothing ongoing to count, so arg1 is 0.
                msg.arg1 = 0;
            }
            owner.handler.sendMessage(msg);
            
        } catch (Exception e) {
            // Any failure is logged, and no message is sent for this run.
            CommonUtils.logErrorMessage(owner.TAG, "获取红点提醒状态出错：" + e);
        }
    }
}
