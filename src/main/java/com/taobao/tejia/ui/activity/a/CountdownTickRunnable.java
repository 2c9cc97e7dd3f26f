package com.taobao.tejia.ui.activity.a;

import android.view.View;

import com.taobao.tejia.model.IdTriple;

import java.util.Date;

final class CountdownTickRunnable implements Runnable {

    private CountdownTickTask task;
    
    CountdownTickRunnable(CountdownTickTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        CountdownController controller = task.controller;
        
        // Ticks before the window loads do nothing. The loaded currentTime is the local clock and
        // is advanced in place, so the window object itself changes.
        if (controller.schedule != null) {
            Date start = controller.schedule.startTime;
            Date create = controller.schedule.currentTime;
            Date end = controller.schedule.endTime;

            // Tick by 1 second
            create.setTime(create.getTime() + 1000);

            controller.timerView.setVisibility(View.VISIBLE);
            controller.titleInfoView.setVisibility(View.INVISIBLE);

            // Not started yet: count down to the start
            if (create.before(start) || create.getTime() == start.getTime() ) {
                // At or before the start it counts down to the start. Integer division drops the
                // remainder; e.g. 90500 ms shows 00:01:30.
                IdTriple counter = CountdownController.splitDuration((start.getTime() - create.getTime()) / 1000);
                controller.showTime(counter);
                controller.statusText.setText("特价即将开始");
                controller.timerView.setVisibility(View.VISIBLE);
            } else if (create.after(start) && create.before(end)) { // Running: count down to the end
                IdTriple counter = CountdownController.splitDuration((end.getTime() - create.getTime())/1000);
                controller.showTime(counter);
                controller.statusText.setText("特价进行中");
                controller.timerView.setVisibility(View.VISIBLE);
            } else if (create.after(end) || create.getTime() == start.getTime()) {
                // Already ended
                controller.statusText.setText("特价已结束，下次请早点来哦!");
                controller.timerView.setVisibility(View.GONE);
                controller.titleInfoView.setVisibility(View.VISIBLE);
                // Once sold out the button stays hidden, and this returns before the shared
                // visibility step below.
                if (controller.soldOut) {
                    controller.notifyButton.setVisibility(View.GONE);
                    return;
                }
            } else {
                // Exactly at the end time: wait for the next tick
                return;
            }
            // Every branch that does not return ends here.
            controller.notifyButton.setVisibility(View.VISIBLE);
        }
    }
    
}
