/*
 * Turns each reply intent into a call of one abstract callback. onHandleIntent runs on the
 * IntentService worker thread, strips the shared action prefix, reads ret_code and picks the
 * callback by the rest of the action, decoding the extras that action carries. A subclass
 * implements the callbacks; the errorMessage each one gets is the ret_code extra, which is null
 * when the intent lacks it.
 */
package android.taobao.agoo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the app's push service: hands each reply broadcast of AgooService (passed on by
 * AgooBroadcastReceiver) to the callback of its action, with its ret_code.
 */
public abstract class AgooBaseIntentService extends IntentService {
	/**
	 * Every handled action starts with this prefix, and the text after it picks the callback.
	 */
	private static final String ACTION_PREFIX = "android.taobao.agoo.intent.";

	public AgooBaseIntentService(String name) {
		super(name);
	}

	protected abstract void onRegistered(Context context, String errorMessage);

	protected abstract void onUnregistered(Context context, String errorMessage);

	protected abstract void onBind(Context context, String errorMessage);

	protected abstract void onUnbind(Context context, String errorMessage);

	protected abstract void onMessage(Context context, String errorMessage, Message[] messages);

	protected abstract void onMessageContent(Context context, String errorMessage, Message[] messages);

	protected abstract void onGetSubscribe(Context context, String errorMessage, Subscibe.SUBSCRIBE_STATUS topicStatus, List<Subscibe> subs);

	protected abstract void onUpdateSubscribe(Context context, String errorMessage, Subscibe.SUBSCRIBE_STATUS topicStatus, List<Subscibe> subs);

	protected abstract void onUpdateConfig(Context context, String errorMessage, HashMap<String, String> configs);

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with no action or a foreign action are ignored, so a stray start of the service
		// calls nothing.
		if (intent == null || intent.getAction() == null || !intent.getAction().startsWith(ACTION_PREFIX)) {
			return;
		}
		// Example: "android.taobao.agoo.intent.MESSAGE" leaves "MESSAGE", which goes to onMessage.
		String action = intent.getAction().substring(ACTION_PREFIX.length());
		String ret = intent.getStringExtra("ret_code");
		Context context = getApplicationContext();
		// Suffixes are compared exactly and case-sensitively; a suffix matching no branch calls
		// nothing.
		if ("REGISTRATION".equals(action)) {
			onRegistered(context, ret);
		} else if ("UNREGISTRATION".equals(action)) {
			onUnregistered(context, ret);
		} else if ("BIND_USER".equals(action)) {
			onBind(context, ret);
		} else if ("UNBIND_USER".equals(action)) {
			onUnbind(context, ret);
		} else if ("MESSAGE".equals(action)) {
			onMessage(context, ret, messages(intent));
		} else if ("MESSAGE_CONTENT".equals(action)) {
			onMessageContent(context, ret, messages(intent));
		} else if ("GET_SUBSCIRBE".equals(action) || "UPDATE_SUBSCIRBE".equals(action)) {
			// The status name is matched case-insensitively; an unknown or missing status arrives
			// as null.
			Subscibe.SUBSCRIBE_STATUS status = Subscibe.SUBSCRIBE_STATUS.getStatus(intent.getStringExtra("subcribe_status"));
			// A missing list extra gives null, and that null is passed on to the callback.
			List<Subscibe> list = intent.getParcelableArrayListExtra("subcribe_list");
			if ("GET_SUBSCIRBE".equals(action)) {
				onGetSubscribe(context, ret, status, list);
			} else {
				onUpdateSubscribe(context, ret, status, list);
			}
		} else if ("UPDATE_CONFIG".equals(action)) {
			// The cast is unchecked; a missing "config" extra gives null.
			onUpdateConfig(context, ret, (HashMap<String, String>) intent.getSerializableExtra("config"));
		}
	}

	/**
	 * Reads the "messages" array extra as Message objects, or null when the extra is absent.
	 */
	private static Message[] messages(Intent intent) {
		// The class loader must be set before the extras are read, or the Parcelable entries could
		// not be rebuilt as Message.
		intent.setExtrasClassLoader(Message.class.getClassLoader());
		Parcelable[] parcels = intent.getParcelableArrayExtra("messages");
		if (parcels == null) {
			return null;
		}
		Message[] msgs = new Message[parcels.length];
		for (int i = 0; i < parcels.length; i++) {
			// An entry of another type stays null, so the result keeps the length and order of the
			// extra.
			if (parcels[i] instanceof Message) {
				msgs[i] = (Message) parcels[i];
			}
		}
		return msgs;
	}
}
