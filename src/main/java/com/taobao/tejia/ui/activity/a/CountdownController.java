/*
 * Drives the countdown area of an item screen. The constructor looks up the views and can start
 * CountdownLoadTask, which stores the item's TrialTimeWindow in schedule and starts a Timer
 * running CountdownTickTask. Each tick posts CountdownTickRunnable to the UI thread, which
 * advances the window's current time and calls splitDuration and showTime. These classes read and
 * write the package-private fields directly, and stop cancels the timer.
 */
package com.taobao.tejia.ui.activity.a;


import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.tejia.R;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.IdTriple;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialTimeWindow;

import common.base.util.date.DateUtils;
import java.util.Timer;
import java.util.TimerTask;

public final class CountdownController {
    
    Activity activity;
     
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    TextView statusText;
    View timerView;
	Button notifyButton;
    View titleInfoView;
    private String itemId;
    
    /**
     * Stays null until a load succeeds, and saveItem treats null as not loaded yet.
     */
    TrialTimeWindow schedule = null;
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Set by action 4 in setNotifyAction, and read by both the load task and the tick runnable.
     */
    public boolean soldOut = false;

    public CountdownController(Activity act, String itemId, boolean loadData) {
        
        this.activity = act;
        this.hoursView = (TextView) activity.findViewById(R.id.show_hours);
        this.minutesView = (TextView) activity.findViewById(R.id.show_minutes);
        this.secondsView = (TextView) activity.findViewById(R.id.show_seconds);
        this.statusText = (TextView) activity.findViewById(R.id.bottom_show_text);
        this.timerView = activity.findViewById(R.id.showTimer);
        this.notifyButton = (Button) activity.findViewById(R.id.btnNotify);
        this.notifyButton.setVisibility(View.INVISIBLE);
        this.titleInfoView = activity.findViewById(R.id.titleInfo);
        
		this.itemId = itemId;
        
        // Without a load, the timer stays hidden and the title info shows instead.
        if (loadData) {
            titleInfoView.setVisibility(View.INVISIBLE);
            new CountdownLoadTask(this).execute(new String[]{itemId});
        } else {
            this.timerView.setVisibility(View.INVISIBLE);
            this.titleInfoView.setVisibility(View.VISIBLE);
        }
	}
    
    /**
     * Splits a count of seconds into hours, minutes and seconds; for example, 3725 gives 1 hour
     * (3725/3600), 2 minutes (125/60) and 5 seconds.
     */
    static IdTriple splitDuration(long seconds) {
        long offset = seconds;

        long hours;
        long minutes;
        long secs;
        IdTriple triple = new IdTriple();

        hours = offset / 3600;
        offset %= 3600;
        minutes = offset / 60;
        offset %= 60;
        secs = offset;

        triple.hours = hours;
        triple.minutes = minutes;
        triple.seconds = secs;
        return triple;
    }

    void showTime(IdTriple triple) {

        String hour, minute, second;
        // Hours are capped at 99 so they fit in two digits, so 150 hours shows "99" while minutes
        // and seconds still show their own values.
        long hours = 99;
        if (triple.hours <= 99) {
            hours = triple.hours;
        }
        if (hours < 10) {
            hour = "0" + hours;
        } else {
            hour = String.valueOf(hours);
        }

        if (triple.minutes < 10) {
            minute = "0" + triple.minutes;
        } else {
            minute = String.valueOf(triple.minutes);
        }

        if (triple.seconds < 10) {
		    second = "0" + triple.seconds;
		} else {
		    second = String.valueOf(triple.seconds);
		}
        
        hoursView.setText(hour);
        minutesView.setText(minute);
        secondsView.setText(second);
    }

	public final View getNotifyButton() {
		return notifyButton;
	}

	public final void setNotifyAction(int action, View.OnClickListener listener) {
		notifyButton.setOnClickListener(listener);
		// The text is cleared first so that a button once set to buy loses its label when it is
		// switched to notify.
		notifyButton.setText("");
		
		if (action == 1) {
			notifyButton.setBackgroundResource(R.drawable.selector_notify);
			notifyButton.setVisibility(View.VISIBLE);
		} else {
			// Action 1 shows the notify button and 3 shows it as a buy button. Action 4 marks the
			// item sold out and hides both the timer and the button. Any other value only sets the
			// listener and clears the text.
			if (action == 3) {
				notifyButton.setBackgroundResource(R.drawable.item_head_buy); 
				notifyButton.setText("购买");
				notifyButton.setVisibility(View.VISIBLE);
			} else if (action == 4) {
				soldOut = true;
				timerView.setVisibility(View.INVISIBLE);
	            titleInfoView.setVisibility(View.VISIBLE);
				notifyButton.setVisibility(View.GONE); 
			}
		}
	}

	public final boolean saveItem(TrialItem item, boolean add) {
	    boolean success = false;
	    
        // With no schedule yet, nothing is saved and false is returned; a load is started so that
        // a later call can succeed.
        if (schedule == null) {
            new CountdownLoadTask(this).execute(new String[]{itemId});
        } else {
            // The formatted start and end times are written into the item's brand and shopName
            // before it is saved or removed.
            item.brand = DateUtils.format(schedule.startTime, "yyyy-MM-dd HH:mm:ss.SSS");
            item.shopName = DateUtils.format(schedule.endTime, "yyyy-MM-dd HH:mm:ss.SSS");
            
            Boolean result = false;
            if (add) {
                success = NotifiedItemDAO.getInstance().saveItem(item);
            } else {
                success = NotifiedItemDAO.getInstance().removeCachedItem(item);
            }
        }
        
        return success;
	}

	/**
	 * The timer is set to null because a cancelled Timer cannot schedule again, and the next load
	 * checks for null before making a new one.
	 */
	public final void stop() {
		if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
	}
	
}
