/*
 * Runs a periodic pull of push messages: a wakeup alarm fires a broadcast with an action tied to
 * the app key, and this receiver handles it by requesting messages for a push token. start arms
 * the first alarm. Each pull's success or failure callback reports to MsgCenter and re-arms the
 * alarm at mInterval seconds while the state is CONNECTED. mLastAlarmSet doubles as the "alarm
 * armed" flag, so after stop or destroy no path re-arms it. Intervals come from setPullInterval or
 * from server responses, and server values stop applying once mSetInterval is true.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

import java.util.List;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Request;
import mtop.push.msg.neww.Response;

public class PullControl extends BroadcastReceiver {
	private static final String TAG = "Push_PullControl";
	private static final String ACTION_START_PULL_MSG_PREFIX = "action_start_pull_agoo_message:";
	/**
	 * Suffixed with the app key, so each MsgCenter gets its own broadcast action and its own
	 * alarm.
	 */
	private final String ACTION_START_PULL_MSG;
	private static final int CLOSED = -1;
	private static final int CONNECTED = 1;
	int mInterval = 3600; //second
	private AlarmManager mAM = null;
	private PendingIntent mPI = null;
	/**
	 * Wall-clock milliseconds when the alarm was last armed; -1 means none is armed, which turns
	 * both startAlarmMaybe overloads into no-ops.
	 */
	private long mLastAlarmSet = -1L;
	/**
	 * When true, polling intervals sent by the server no longer overwrite mInterval.
	 */
	boolean mSetInterval = false;
	/**
	 * Read by the request callbacks outside the lock, so stop()'s write must be visible to them.
	 */
	volatile int connectState = CLOSED;
	MsgCenter mMsgCenter;

	public PullControl(MsgCenter center) {
		mMsgCenter = center;
		ACTION_START_PULL_MSG = ACTION_START_PULL_MSG_PREFIX
				 + mMsgCenter.mAppKey;
		IntentFilter filter = new IntentFilter(ACTION_START_PULL_MSG);
		mMsgCenter.mContext.registerReceiver(this, filter);
		mAM = (AlarmManager) mMsgCenter.mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_START_PULL_MSG);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// cancel(mPI) and a later set both act on the single pending alarm.
		mPI = PendingIntent.getBroadcast(mMsgCenter.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}	

	public synchronized void start() {
		AgooLog.Logd(TAG, "start");
		// A second start while connected does nothing, so it cannot reset the schedule.
		if(connectState == CLOSED) {
			connectState = CONNECTED;
			if(mAM != null && mPI != null) {
				mAM.cancel(mPI);
			}
			startAlarm(100);
		}
	}

	private void startAlarm(long interval) {
		AgooLog.Logd(TAG, "setAlarm: interval---" + interval);
		// Non-positive delays are clamped to 100 ms, so an overdue pull fires almost at once.
		if(interval <= 0) {
			interval = 100;
		}

		mLastAlarmSet = System.currentTimeMillis();
		mAM.set(AlarmManager.RTC_WAKEUP, mLastAlarmSet + interval, mPI);
	}

	final void startAlarmMaybe(long interval) {
		// Only re-arms if an alarm was armed before, so a callback that arrives after stop cannot
		// revive polling.
		if(mLastAlarmSet != -1L) {
			startAlarm(interval);
		}
	}	
	
	/**
	 * 关闭心跳
	 */
	synchronized void stop() {
		AgooLog.Logd(TAG, "stop");
		connectState = CLOSED;
		if(mAM != null && mPI != null) {
			AgooLog.Logd(TAG, "am.cancel(pi)");
			mAM.cancel(mPI);
		}
		
		mLastAlarmSet = -1;
	}

	/**
	 * push心跳销毁时调用。
	 */
	synchronized void destroy() {
		AgooLog.Logd(TAG, "onDestroy");
		stop();
		mAM = null;
		mPI = null;
		if(mMsgCenter != null && mMsgCenter.mContext != null) {
			mMsgCenter.mContext.unregisterReceiver(this);
		}
		
		mMsgCenter = null;
		mSetInterval = true;
	}

	/**
	 * 设置心跳间隔（单位：秒）。
	 * @param interval 服务器心跳间隔
	 */
	void setPullInterval(int interval) {
		// Only a changed interval reschedules the pending alarm.
		if(mInterval != interval) {
			mInterval = interval;
			startAlarmMaybe();
		}
		mSetInterval = true;
	}
	
	private void startAlarmMaybe() {
		if(mLastAlarmSet != -1L) {
			// The new delay is the new interval minus the time already waited. For example, with
			// mInterval 600 and 200 s elapsed, the delay is 400000 ms; with 700 s elapsed it turns
			// negative and startAlarm clamps it to 100 ms.
			long mNewInterval = System.currentTimeMillis() - mLastAlarmSet;
			mNewInterval = mInterval * 1000 - mNewInterval;
			if(mAM != null && mPI != null) {
				mAM.cancel(mPI);
			}
			startAlarm(mNewInterval);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ACTION_START_PULL_MSG.equals(action)) {
			AgooLog.Logd(TAG, "onReceive " + ACTION_START_PULL_MSG);//主动拉取消息	
			getMessageList();
		}
	}
	
	private void getMessageList(){
		AgooLog.Logd(TAG, "target pull message......");
		// If the device id or push token is missing, the error is reported and the method returns
		// without re-arming, so polling halts.
		final String deviceId = mMsgCenter.mIDeviceID.getDeviceId();
		if(TextUtils.isEmpty(deviceId)){
			AgooLog.Loge(TAG, "getMessageList deviceId is null");
			mMsgCenter.onMessages("ER_PARAM_DEVICE_ID",null);
			return ;
		}
				
		String pushKey = PushUtils.getPushKey(mMsgCenter.mContext);
		String pushToken = PushUtils.getPushToken(mMsgCenter.mAppKey, deviceId, pushKey);
		if(TextUtils.isEmpty(pushToken)) {
			AgooLog.Loge(TAG, "getMessageList pushToken is null");
			mMsgCenter.onMessages("ER_PUSHKEY_INVALID",null);
			return ;
		}
		
		Request request = new Request();
		request.setNum(10);
		request.setPolling_mode("short");
		request.setPush_token(pushToken);
		if(!TextUtils.isEmpty(mMsgCenter.mMessageTypes)){
			request.setType(mMsgCenter.mMessageTypes);		
		}
			
		IMtopRequestCallback callback = new IMtopRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				// mMsgCenter is null after destroy, so a late response is dropped without
				// rescheduling.
				final MsgCenter center = mMsgCenter;
				if (center == null) {
					return;
				}
				if (data != null && (data instanceof Data)) {
					Data response = (Data) data;
					if (response != null) {							
						if(response.getPolling_interval() != -1 && !mSetInterval) {//从服务器带回的心跳做心跳间隔的设置（单位：分钟），-1表示走默认心跳补偿。
							mInterval = response.getPolling_interval() * 60;//服务器下发的是分钟，换算成秒钟。
							AgooLog.Logd(TAG, "server interval--" + mInterval);
						}

						List<Message> msgList = response.getMessage_list();
						// An empty or absent list produces no onMessages call.
						if (msgList != null && msgList.size() > 0) {
							for(Message msg:msgList) {
								EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, deviceId, MsgCenter.PUSH_EVENT_TYPE_NEW, msg.getMessage_id());										
							}
			
							// In head-only mode the headers go straight to MsgCenter; otherwise
							// mPushBusiness is asked for the full content.
							if(center.mMsgHeadOnly){
								Message[] tmpMsgs = new Message[msgList.size()];
								tmpMsgs = msgList.toArray(tmpMsgs);
								center.onMessages("SUCCESS",tmpMsgs);
							}else{
								center.mPushBusiness.getMessageContent(msgList);		
							}
						}
					}
				}else{//data为空的异常情况
					center.onMessages("ERROR_DATA",null);
					AgooLog.Logw(TAG, "getMessageList fail:"+"ERROR_DATA");
				}
								
				// The next pull is timed from now, using whatever mInterval this response may have
				// just set.
				if (connectState == CONNECTED) {//连接状态为假表示已关闭，不在设置闹铃。
					startAlarmMaybe(mInterval * 1000);
				}
			}
		

			@Override
			public void onFailure(String errCode, String msg) {		
				final MsgCenter center = mMsgCenter;
				if (center == null) {
					return;
				}
				if(PushUtils.isInternalError(errCode)) {		
					PushUtils.clearPushInfo(center.mContext);//清除pushkey和pushtoken
				}
				
				if(TextUtils.isEmpty(errCode)){
					errCode = "ERROR_UNKNOWN";
				}
				AgooLog.Logw(TAG, "getMessageList fail:"+errCode);
				center.onMessages(errCode,null);						
				if (connectState == CONNECTED) {//连接状态为假表示已关闭，不在设置闹铃。
					startAlarmMaybe(mInterval * 1000);//请求失败以间隔心跳为准。
				}
			
			}
		};

		// Runs asynchronously, and the next alarm is armed only from these callbacks.
		AgooFactory.getMtopRequestImp(mMsgCenter.mContext)
				.request(request, Response.class, Data.class, callback);		
	}
	
}
