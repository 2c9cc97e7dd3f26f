/*
 * Turns each pushed message into a status-bar notification. The digest of each message is parsed
 * as JSON for title, text, ticker and url. The url decides which screen a tap opens. Runs on the
 * main thread, posted by AgooIntentService, and keeps the service, messages and context it was
 * built with.
 */
package com.taobao.tejia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.taobao.agoo.client.DO.Message;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.constant.AppConfig;
import com.taobao.tejia.model.ActivityInfo;
import com.taobao.tejia.ui.activity.TejiaActivity;
import com.taobao.tejia.ui.activity.TrialMyApplyListActivity;
import com.taobao.tejia.ui.activity.WebBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

final class MessageRunnable implements Runnable {

	private AgooIntentService service;
	private Message[] messages;
	private Context context;

	MessageRunnable(AgooIntentService service, Message[] messages,
			Context context) {
		this.service = service;
		this.messages = messages;
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public final void run() {
		if (messages != null) {
			// The notification manager is looked up once and reused for every message in the
			// batch.
			NotificationManager notifyManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			for (Message message : messages) {
				Notification notification = new Notification();// 实例化Notification

				String digest = message.getDigest();

				// Only vibration is taken from the defaults, so no default sound or light is
				// requested.
				notification.defaults = Notification.DEFAULT_VIBRATE;// 震动效果

				notification.icon = R.drawable.icon_notfiy;// 通知的图标，必选
				notification.when = System.currentTimeMillis();// 时间戳
				// The notification is removed from the bar once the user taps it.
				notification.flags  = Notification.FLAG_AUTO_CANCEL;

				// A digest that is not valid JSON throws JSONException. It is swallowed, so only
				// that message is skipped and the loop continues with the next.
				try {
					JSONObject jsonObject = new JSONObject(digest);
					ActivityInfo info = new ActivityInfo();
					info.text = jsonObject.optString("text");
					info.ticker = jsonObject.optString("ticker");
					info.title = jsonObject.optString("title");
					jsonObject.optString("type");
					jsonObject.optString("task");
					info.url = jsonObject.optString("url");
					// A random id keeps a later notification from normally replacing an earlier
					// one; as request code it keeps each tap's extras apart.
					Random crandom = new Random();
					int id = crandom.nextInt();
					PendingIntent contentIntent = null;
					// A missing url key gives an empty string from optString and opens the main
					// activity. The literal "TrySuccess" opens the trial list with LIST_TYPE 1.
					// Any other value, for example a web address, is passed to WebBrowserActivity
					// under AppConfig.webUrlKey.
					if (StringUtil.isEmpty(info.url)) {
						contentIntent = PendingIntent
								.getActivity(
										context,
										id,
										new Intent(context,TejiaActivity.class)
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP),
										0);
					} else if ("TrySuccess".equals(info.url)) {
						Intent intent=new Intent(context,
								TrialMyApplyListActivity.class);
						intent.putExtra("LIST_TYPE", 1);
						contentIntent = PendingIntent.getActivity(context, id,
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
					} else {
						Intent browserIntent = new Intent(context,
								WebBrowserActivity.class);
						browserIntent.putExtra(AppConfig.webUrlKey, info.url);
						contentIntent = PendingIntent.getActivity(context, id,
								browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
					}

					notification.tickerText = info.ticker;// 通知时在状态栏显示的内容

					// setLatestEventInfo is the deprecated API that the annotation on run
					// suppresses. It sets the expanded title, text and the tap intent.
					notification.setLatestEventInfo(context, info.title,
							info.text, contentIntent); // 状态栏的消息详情
					// The same random id is used for the notification and its PendingIntent
					// request code.
					notifyManager.notify(id, notification);
				} catch (JSONException e) {
				}
			}
		}

	}
}
