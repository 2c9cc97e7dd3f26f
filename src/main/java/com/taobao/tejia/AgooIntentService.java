/*
 * Receives callbacks from the Agoo push client and acts only on onMessage, which hands the
 * delivered messages to a MessageRunnable posted on the main thread, where they become
 * notifications; every other callback is empty. The handler is static and each new instance
 * replaces it, but every instance binds it to the main looper, so posts always run on the UI
 * thread.
 */
package com.taobao.tejia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.agoo.client.AgooBaseIntentService;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import java.util.HashMap;
import java.util.List;

public class AgooIntentService extends AgooBaseIntentService {
	private static Handler handler;

	public AgooIntentService() {
		super("AgooIntentService");
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onBind(Context context, String errorMessage) {

	}

	@Override
	protected void onMessage(Context context, String errorMessage,
			Message[] messages) {
		// The errorMessage argument is not inspected here, and a null messages array is passed on
		// as is, because MessageRunnable checks for null before it loops.
		handler.post(new MessageRunnable(this, messages, context));
		
	}

	

	@Override
	protected void onRegistered(Context context, String errorMessage) {
		
	}

	@Override
	protected void onUnbind(Context context, String errorMessage) {
	}

	@Override
	protected void onGetSubscribe(Context context, String errorMessage,
			Subscibe.SUBSCRIBE_STATUS topicStatus, List<Subscibe> subs) {
		
	}

	@Override
	protected void onUnregistered(Context context, String errorMessage) {
		
	}

	@Override
	protected void onUpdateSubscribe(Context context, String errorMessage,
			Subscibe.SUBSCRIBE_STATUS topicStatus, List<Subscibe> subs) {
		
	}

	@Override
	protected void onUpdateConfig(Context context, String errorMessage,
			HashMap<String, String> configs) {
		
	}

	@Override
	protected void onMessageContent(Context context, String errorMessage, Message[] messages) {
		
	}

}
