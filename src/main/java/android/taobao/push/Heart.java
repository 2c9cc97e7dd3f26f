/*
 * Uses a repeating wake-up alarm to check whether the push stream has stalled. The constructor
 * registers this receiver for the heart action, and start arms an alarm that broadcasts that
 * action. Each delivery compares now with control.lastHeartTime, which PersistentControl refreshes
 * whenever a one-char heartbeat frame arrives. stop only cancels the alarm; the receiver stays
 * registered.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.agoo.util.AgooLog;
import android.text.TextUtils;

class Heart extends BroadcastReceiver {
	private static final String ACTION_HEART = "action_heart";

	private static final int INIT_TIME=5000;
	
	final PersistentControl control;

	 private IntentFilter filter=null;

	 private AlarmManager alarmManager=null;
	 
	 private PendingIntent pendingIntent=null;

	 private Intent intent=null;
		
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		long currTime=System.currentTimeMillis();
		// Nothing happens while lastHeartTime is -1, which is its value before the first heartbeat
		// after start or stop. Otherwise, a gap above 15 minutes schedules a reconnect 10 s later
		// without a host refresh.
		if (TextUtils.equals(ACTION_HEART, action) && 
				control.lastHeartTime != -1 && ((currTime - control.lastHeartTime) > PersistentControl.MAX_HEART_INTERVAL) ) { 
			AgooLog.Logd("PersistentControl", "reconnect [heart_timeout]");
			control.reconnect.start(PersistentControl.HEART_INTERVAL, PersistentControl.HEART_CONNECT);
		}
	}

	public void start(long pTime) {
		AgooLog.Logd("PersistentControl","current thread name ["+Thread.currentThread().getName()+"]handleHeartTimeoutConnect()=====>time ["+pTime+"] ms");
		intent=new Intent(ACTION_HEART);
		pendingIntent=PendingIntent.getBroadcast(control.mContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling first means a repeat start replaces the schedule instead of adding one. For
		// example, start(90000) first fires 5 s from now and then every 90 s.
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + INIT_TIME, pTime,
				pendingIntent);
		
	}

	public void stop() {
		if(pendingIntent!=null){
			alarmManager.cancel(pendingIntent);
		}
	}

	public Heart(PersistentControl pControl) {
		control=pControl;
		filter = new IntentFilter();
		filter.addAction(ACTION_HEART);
		control.mContext.registerReceiver(this, filter);
		alarmManager = (AlarmManager) control.mContext
		.getSystemService(Context.ALARM_SERVICE);
	}

}
