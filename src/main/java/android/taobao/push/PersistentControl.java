package android.taobao.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.chunked.ChunkedState;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.agoo.net.chunked.IHttpChunked;
import android.taobao.agoo.net.mtop.MtopResponseHelper;
import android.taobao.agoo.net.mtop.Result;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.a.a.a_2;
import com.taobao.statistic.EventTracker;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import mtop.push.msg.neww.Data;
import mtop.push.msg.neww.Request;

public class PersistentControl {
	private static final String TAG = "PersistentControl";
	
	  
	private static final int ERROR_CONNECT_INTERVAL=10000;
	static final int HEART_INTERVAL=10000;
	private static final int INIT_CONNECT_INTERVAL=5000;
	private static final int MAX_RETRY_COUNT=4;

	static final long MAX_HEART_INTERVAL = 15 * 60 * 1000;
	private static final long CHECK_HEART_INTERVAL = 2*45 * 1000;
	private static final long CHECK_HEART_DEL_LVS_INTERVAL = 10 * 60 * 1000;
	private static final int RANDOM_TIME = 5 * 60 * 1000;
	

	 static final int INIT_CONNECT=1;
	 static final int HEART_CONNECT=3;
	 static final int ERROR_CONNECT=2;
	 
	
	
	MsgCenter mMsgCenter;
	 private IDeviceIDManager mDeviceIDManager;
	private String mAppKey;
	 Context mContext;
	
	 volatile Heart heart;//心跳
	 volatile Reconnect reconnect;//重连
	 volatile long  lastHeartTime=-1;
	 
	 AtomicBoolean isStarted = new AtomicBoolean(false);//是否已启动
	 
	 IMtopHttpChunked httpChunked=null;

	 AtomicInteger connectCounter = new AtomicInteger(0);

	 PersistentControl(MsgCenter pMsgCenter){
	    mMsgCenter=pMsgCenter;
	    mDeviceIDManager = AgooFactory.getDeviceIDManagerImp(mMsgCenter.mContext);
		mAppKey=mMsgCenter.mAppKey;
		mContext=mMsgCenter.mContext;
		httpChunked=AgooFactory.getMtopHttpChunkedImp(mMsgCenter.mContext);
		httpChunked.setBaseUrl(PushUtils.getPushUrl(mContext));

		isStarted.set(false);
		
	}
	 
	 private void handleNetworkError() {
		 mMsgCenter.onMessages("ERROR_NETWORK", null);
	  }
	
	 public synchronized void start() {
		if (isStarted.get()) {
			AgooLog.Logd(TAG,"current thread name ["+Thread.currentThread().getName()+"] started......");
			return;
		}
		
		if (!checkNetwork()) {
			return;
		}
		
		isStarted.set(true);
		AgooLog.Logd(TAG,"current thread name ["+Thread.currentThread().getName()+"] start......");
		initHeart();
		heart = new Heart(this);
		reconnect = new Reconnect(this);
		reconnect.start(INIT_CONNECT_INTERVAL, INIT_CONNECT);
		  
	  }
	 

	 private void initHeart() {
			lastHeartTime=-1;
		}

	 private String getDeviceId() {
		 Future<String> future=mDeviceIDManager.getDeviceID(mContext, mAppKey);
		 String deviceId=null;
		 try {
			 deviceId=future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			AgooLog.Loge(TAG, "getDeviceId interrupted");
		} catch (ExecutionException e) {
			AgooLog.Loge(TAG, "getDeviceId failed:"+e.getMessage());
		}
		return deviceId;
	}

	private  boolean checkNetwork() {
		if (!PhoneInfo.checkNetWork(mContext)) {
			AgooLog.Logd(TAG, "current network is failed");
			//1.当前网络没开启
			handleNetworkError();
			stop();
			return false;
		} else if (PhoneInfo.hasWap(mContext)) {
			//2.当前为wap
			AgooLog.Logd(TAG, "start network is *wap");
			handleNetworkError();
			stop();
			return false;
		} 		
		return true;
	}
	 
	 
	 
	 /**
	  * 连接服务器
	  */
	 final synchronized void connect(boolean isRefreshHost) {
		 
		 // 0.网络不可以
		 if (!checkNetwork()) {
			return;
		 }
		 
		 // 1.check
		 if (httpChunked!=null) {
			 ChunkedState state=httpChunked.readyState();
			 if (state==ChunkedState.OPEN) {
				 AgooLog.Logd(TAG, "[OPEN.....]");
				 httpChunked.disconnect();
				 return;
			 }else if (state==ChunkedState.CONNECTING) {
				 AgooLog.Logd(TAG, "[connecting.....]");
				 return;
			 }
		}
		 
		 //2.deviceid
		 String deviceId=getDeviceId();
		 if (TextUtils.isEmpty(deviceId)) {
			mMsgCenter.onMessages("ER_PARAM_DEVICE_ID", null);
			AgooLog.Logd(TAG, "deviceId is null");
			return;
		 }
		
		 // 3 删除LVS
		 AgooLog.Logd(TAG, "mMsgCenter isDelLVS :["+mMsgCenter.isDelLVS()+"]---> isRefreshHost:["+isRefreshHost+"]");
		 if (mMsgCenter.isDelLVS() && isRefreshHost) {
			HostHelper.nextHost(mContext, deviceId, new HostHelper.IHostHandler() {

				@Override
				public void onHost(String ip) {
					if (!TextUtils.isEmpty(ip)) {
						String baseUrl=String.format("http://%s/rest/api3.do",ip);
						AgooLog.Logd(TAG, "http chunked baseUrl: ["+baseUrl+"]");
						httpChunked.setBaseUrl(baseUrl);
						connect();
					}
					
				}
				@Override
				public void onFailure(String retMsg) {	
					AgooLog.Loge(TAG, retMsg);
				}});
			 
		 } else {   
			 httpChunked.setBaseUrl(PushUtils.getPushUrl(mContext));
			 connect();
		 }
		 
	 }

	 final void  connect() {
		 String pushKey=PushUtils.getPushKey(mContext);
		 String pushToken=PushUtils.getPushToken(mAppKey, getDeviceId(), pushKey);
		 
		 if (TextUtils.isEmpty(pushToken)) {
			 AgooLog.Loge(TAG, "pushToken is null");
			 mMsgCenter.onMessages("ER_PUSHKEY_INVALID", null);
			 return;
		 }
		 
		 Request request=new Request();
		 request.setNum(10);
		 request.setPolling_mode("long");
		 request.setRunning_mode("foreground");
		 request.setPush_token(pushToken);
		 if(!TextUtils.isEmpty(mMsgCenter.mMessageTypes))
		 {
			 request.setType(mMsgCenter.mMessageTypes);
		 }
		 
		 httpChunked.connect(mContext, request, new IChunkedHandler() {
			 private long connectTime=-1;
			 
			@Override
			public void onOpen() {
				AgooLog.Logd(TAG, "persistent connect [onOpen()]");
				if(mMsgCenter.isDelLVS()) 
				{
                      heart.start(CHECK_HEART_DEL_LVS_INTERVAL);
				}else
				{
					heart.start(CHECK_HEART_INTERVAL);
				}
				connectCounter.set(0);
				connectTime=SystemClock.currentThreadTimeMillis();
				
			}
			
			@Override
			public void onSysData(char[] data) {
				if (isStarted.get()) {
					handlerSys(data, connectTime);
				}
				
			}
			
			
			@Override
			public void onMessage(String message) {
				if (isStarted.get()) {
					AgooLog.Logd(TAG, "onMessage():["+message+"]");
					handlerMessage(message);
				}
			}
			
			@Override
			public void onError(int httpStatusCode, Throwable throwable) {
				if (isStarted.get()) {
					LogHelper.log(mContext, "onError", "httpStatusCode["+httpStatusCode+"]", connectTime);
					AgooLog.Loge(TAG, "httpStatusCode["+httpStatusCode+"]:Throwable["+throwable.getMessage()+"]");
					
					heart.stop();
					handlerError(httpStatusCode);
				}
				
			}
			
			@Override
			public void onClose() {
				AgooLog.Logd(TAG, "persistent connect [onClose()]");
				 Heart h=heart;
				 if (h!=null) {
					 h.stop();
				 }
				 handleNetworkError();
				 LogHelper.log(mContext, "onClose", connectTime);
			}
			});
		 
	}

	 final void handlerSys(char[] data,long pBeforeTime){
			
		    long nowTime=0;
		    String code="";
		    int delayTime=0;
		    
			if(data.length == 1){
				AgooLog.Logd(TAG, "[heart()]");
				lastHeartTime=System.currentTimeMillis();
			}else if(data.length == 6){
				code = new String(data);
				  
				// chars 2..5 are the decimal digits of the delay in seconds
				delayTime  = (data[2] * 1000 + data[3] * 100 + data[4] * 10 + data[5]) * 1000;
				  
					switch (data[1]) {
					case '\u0082':
						nowTime=SystemClock.currentThreadTimeMillis();
						AgooLog.Logd(TAG,"[nginx_connect_mtop_error]["+code+"]"+" [random time conntect]"
						+"[httpchunked connect time:"+ (nowTime-pBeforeTime)+"ms]");
						LogHelper.log(mContext,"onNginxError","[nginx_connect_mtop_error]["+code+"]",pBeforeTime);
						
						reconnect.start(getReconnectTime(RANDOM_TIME) + delayTime, ERROR_CONNECT);
						break;
					case '\u0083':
						nowTime=SystemClock.currentThreadTimeMillis();
						AgooLog.Logd(TAG, "[nginx_config_update]["+ code+"][random time conntect connect]"
								+"[httpchunked connect time=="+ (nowTime - pBeforeTime) + "ms]");
						
						LogHelper.log(mContext,"onNginxError","[nginx_config_update]["+code+"]",pBeforeTime);
						reconnect.start(getReconnectTime(RANDOM_TIME) + delayTime, ERROR_CONNECT);
						
						break;
					case '\u0001':
						nowTime=SystemClock.currentThreadTimeMillis();
						AgooLog.Logd(TAG,"[nginx_lease_timeout]["+code+"][random time conntect]"
								+"[httpchunked connect time:"+(nowTime - pBeforeTime)  + "ms]");
						
						LogHelper.log(mContext,"onNginxError","[nginx_lease_timeout]["+code+"]",pBeforeTime);
						reconnect.start(getReconnectTime(), ERROR_CONNECT);
						break;
					case '\u0002':
						nowTime=SystemClock.currentThreadTimeMillis();
						AgooLog.Logd(TAG,"[nginx_connect_mtop_error]["+code+"]["+"delay time: "
								+ delayTime+" ms connect]"+"--httpchunked connect time:"+(nowTime - pBeforeTime) + "ms]");
						
						LogHelper.log(mContext,"onNginxError","[nginx_connect_mtop_error]["+code+"]",pBeforeTime);
						reconnect.start(getReconnectTime(delayTime), ERROR_CONNECT);
						
						break;
					case '\u0003':
						nowTime=SystemClock.currentThreadTimeMillis();
						AgooLog.Logd(TAG,"[nginx_connect_mtop_error]["+code+"]["+"delay time: "+
	                            delayTime + " ms connect]"+"[httpchunked connect time:"+(nowTime - pBeforeTime) + "ms]");
						
						LogHelper.log(mContext,"onNginxError","[nginx_config_update]["+code+"]",pBeforeTime);
						reconnect.start(getReconnectTime(delayTime), ERROR_CONNECT);
						
						break;

					}
				
			}
			
		}
	 
	 
	 final void handlerError(int pStatusCode){
		 int mHttpConnectCount=connectCounter.incrementAndGet();
		 if(mHttpConnectCount >= MAX_RETRY_COUNT || pStatusCode==IHttpChunked.HTTP_NOT_FOUND){
			 AgooLog.Logd(TAG, "onError() reconnect > = 3 or [http statusCode==404]");
			 handleNetworkError();
			 stop();
		 }else{
			 AgooLog.Logd(TAG, "onError() reconnect ["+mHttpConnectCount+"]");
			 reconnect.start(getReconnectTime(),ERROR_CONNECT);
		 }
		 
	 }
	 
	 public synchronized void stop(){
		 if(isStarted.get()){
			 AgooLog.Logd(TAG,"[stopping]");
			  isStarted.set(false);
			  connectCounter.set(0);
			 if (httpChunked!=null) {
				 ChunkedState state=httpChunked.readyState();
				if (state==ChunkedState.OPEN || state==ChunkedState.CONNECTING) {
					AgooLog.Logd(TAG, "[stop]:[close http chunked]");
					httpChunked.disconnect();
				}
			}
			  lastHeartTime=-1;
			  if(reconnect!= null&&reconnect !=null){
				  reconnect.stop();
				  reconnect = null;
			  }
			  if( heart != null){
				  heart.stop();
				  heart=null;
			  }
			  AgooLog.Logd(TAG,"[stoped]");
		 }
		 
	 }
	  
	 
	 public synchronized void detroy(){
		 if(isStarted.get()){
			AgooLog.Logd(TAG,"[destroying]");
	   		stop();
		 }
	   		httpChunked.close();
	   		lastHeartTime=-1;
	   		AgooLog.Logd(TAG,"[destroyed]");
	 }
	 
	 private long getReconnectTime(){
		 return getReconnectTime(PersistentControl.RANDOM_TIME);
	 }

    private long getReconnectTime(int pMaxInterval){
    	long lTime=PushUtils.getRandom(pMaxInterval, getDeviceId());
    	if(lTime<= ERROR_CONNECT_INTERVAL){
			 lTime=lTime+ERROR_CONNECT_INTERVAL;
		}
    	return lTime;
	}
	 
	
	  final void handlerMessage(String message) {
		try {
			Result result = MtopResponseHelper.parse(message);
			if(result.isSuccess()){
				sendMessages(result.getData());
			}else{
				AgooLog.Logd(TAG, "persistent  fail:"+result.toString());
				if (PushUtils.isInternalError(result.getRetCode())) {
					PushUtils.clearPushInfo(mContext);
				}
				mMsgCenter.onMessages(result.getRetCode(), null);
			}
		} catch (Exception e) {
			AgooLog.Loge(TAG, e.getMessage());
		} 
		
	}
	 
	 private String getNetworkType(Context context){
		    final String unknownNetwork="unknownNetwork";
		    ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(connectManager == null){
		    	return unknownNetwork;
		    }
			NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
			if(activeNetInfo == null){
				return unknownNetwork;
			}
			int netType  = activeNetInfo.getSubtype();
			if (activeNetInfo.isConnectedOrConnecting()) {
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return "wifi";
				} else if (netType == ConnectivityManager.TYPE_MOBILE ) {
					return activeNetInfo.getSubtypeName().toLowerCase();
				}
			}
		    return unknownNetwork;
		}
	 
		private void sendMessages(String json) {
			Data data=a_2.a(json, Data.class);
			List<Message> messages = data.getMessage_list();
			
			if (messages!=null && messages.size()>0) {
				//event
				for(Message message:messages) {
					EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_EVENT_ID, message.getTask(),MsgCenter.PUSH_EVENT_TYPE_NEW,message.getMessage_id());
				}
				if (mMsgCenter.mMsgHeadOnly) {
					Message[] msgs=new Message[messages.size()];
					messages.toArray(msgs);
					mMsgCenter.onMessages("SUCCESS", msgs);
				}else {
					mMsgCenter.mPushBusiness.getMessageContent(messages);
				}
			}
			
			
		}

}
