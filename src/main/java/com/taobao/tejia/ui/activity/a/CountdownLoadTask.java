/*
 * Fetches the item's sale time window on a worker thread. On success it hands the window to the
 * controller and starts a one-second tick timer. Each new load replaces any timer and tick task
 * that are already running.
 */
package com.taobao.tejia.ui.activity.a;

import android.os.AsyncTask;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.data.ItemListManager;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.TrialTimeWindow;

import java.util.Date;
import java.util.Timer;

final class CountdownLoadTask extends AsyncTask<String, Void, BaseResult<TrialTimeWindow>> {

    private CountdownController controller;
    
 // Get schedules in background
    CountdownLoadTask(CountdownController controller) {
   	 this.controller = controller;
	}

    @Override
    protected final BaseResult<TrialTimeWindow> doInBackground(String... itemIds) {
    	String itemId;
    	itemId = itemIds[0];
    	ItemListManager.getInstance();
		BaseResult<TrialTimeWindow> result = ItemListManager.getActivityTime(itemId);
        if (result.code == 0 && result.data != null) {
            NotifiedItemDAO.getInstance().isCachedByItemId(itemId);
        }
    	return result;
    }
    
    @Override
    protected final void onPostExecute(BaseResult<TrialTimeWindow> result) {
        super.onPostExecute(result);
        // A non-zero code leaves schedule unchanged and starts no timer.
        if (result.code != 0) {
            return;
        }

        controller.schedule = result.data;
        
        Date create = controller.schedule.currentTime;
        Date start = controller.schedule.startTime;
        Date end = controller.schedule.endTime; 
        
        // Both bounds are strict, so a current time equal to start or end does not count as
        // running.
        boolean isRunning = create.after(start) && 
        					create.before(end) ? true : false;
        
        // No countdown while running unless the schedule asks for it, nor once sold out
	    if ((isRunning && !controller.schedule.canBuy) || controller.soldOut) {
            return;
        }
	    
		// Cancelling the previous timer and task keeps repeated loads, such as one started by
		// saveItem, from leaving two timers ticking.
		if (controller.timer != null) {
            controller.timer.cancel();
        }
        controller.timer = new Timer();

        if (controller.timerTask != null) {
            controller.timerTask.cancel();
        }
	    controller.timerTask = new CountdownTickTask(controller);
	    if (controller.timer != null && controller.timerTask != null) {
	        // The first tick comes after one second and then once a second, and each tick advances
	        // the window's current time by 1000 ms.
	        controller.timer.schedule(controller.timerTask, 1000, 1000);
	    }
	}

}
