package android.taobao.agoo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AgooService's reply broadcasts for this app and starts the app's AgooIntentService
 * (<package>.AgooIntentService) with each of them.
 */
public class AgooBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".AgooIntentService");
		context.startService(service);
	}
}
