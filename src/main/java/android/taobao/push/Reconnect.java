/*
 * Schedules one-shot delayed calls to PersistentControl.connect through an exact wake-up alarm.
 * The constructor registers this receiver and caches the alarm service. start builds a broadcast
 * scoped to the app package, carrying this instance's token and a host-refresh flag, and sets the
 * alarm. When the alarm fires, onReceive checks the action and token and then calls
 * control.connect with the flag. stop cancels the alarm and unregisters the receiver.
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

import java.util.UUID;

class Reconnect extends BroadcastReceiver {
	private static final String ACTION_RECONNECT = "action_re_connect";
	
	final PersistentControl control;
	
	 private IntentFilter filter=null;
	 private AlarmManager alarmManager=null;
	 private PendingIntent pendingIntent=null;
	 private Intent intent=null;
	 /**
	  * A random value created once per instance; onReceive ignores any broadcast whose token extra
	  * differs from it.
	  */
	 private final String token = UUID.randomUUID().toString();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.equals(ACTION_RECONNECT, action) && TextUtils.equals(token, intent.getStringExtra("token"))) {
			boolean isRefreshHost=intent.getBooleanExtra("isRefreshHost", false);
			
			control.connect(isRefreshHost);
		}
	}

	public synchronized void start(long pTimer, int pConnType) {
		intent=new Intent(ACTION_RECONNECT);
		intent.setPackage(control.mContext.getPackageName());
		intent.putExtra("token", token);
		// INIT and ERROR let connect fetch a new host when isDelLVS is set, while HEART always
		// resets to the default push URL. Any other type adds no extra, which onReceive reads as
		// false.
		switch (pConnType) {
		case PersistentControl.INIT_CONNECT:
			AgooLog.Logd("PersistentControl","current thread name ["+Thread.currentThread().getName()+"] reconnect [init_connect:"+pTimer+" ms]");
			intent.putExtra("isRefreshHost", true);
			break;
		case PersistentControl.ERROR_CONNECT: 
			AgooLog.Logd("PersistentControl", "current thread name ["+Thread.currentThread().getName()+"] reconnect [error_connect:"+pTimer+" ms]");
			intent.putExtra("isRefreshHost", true);
			break;
		case PersistentControl.HEART_CONNECT: 
			AgooLog.Logd("PersistentControl", "current thread name ["+Thread.currentThread().getName()+"] reconnect [heart_connect:"+pTimer+" ms]");
			intent.putExtra("isRefreshHost", false);
			break;
		}
		
		pendingIntent=PendingIntent.getBroadcast(control.mContext, 0,this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Only one reconnect is pending at a time: the matching earlier alarm is cancelled, so the
		// latest start call's delay replaces any previous one.
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + pTimer,pendingIntent);
	}

	public void stop() {
		
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		} 

		// After unregistering, this instance never receives again; PersistentControl nulls it on
		// stop and builds a new one in start.
		if ( (control.mContext != null) && this != null) {
			control.mContext.unregisterReceiver(this);
		} 
		
	}

	public Reconnect(PersistentControl pControl) {	
        control=pControl;
		filter = new IntentFilter();
		filter.addAction(ACTION_RECONNECT);
		alarmManager = (AlarmManager) control.mContext
		.getSystemService(Context.ALARM_SERVICE);
		control.mContext.registerReceiver(this, filter);
	}
}
