/*
 * Sends commands from the app to the Agoo service by building one explicit Intent per operation
 * and starting it with Context.startService. Each method names its operation with its own action
 * string, adds that operation's extras, and attaches a broadcast PendingIntent from
 * createAppIntent under the extra "app". Calls are fire-and-forget and return nothing.
 * setUsedTaoSDK is the exception: it writes a preference and the AgooFactory switch instead of
 * contacting the service.
 */
package android.taobao.agoo.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.util.AgooLog;

import java.util.ArrayList;
import java.util.HashMap;

public class AgooRegistrar {
	private static final String TAG = "AgooRegistrar";
	/**
	 * Only a class-name prefix: setClassName(Context, String) takes the package from the Context,
	 * so the target is this app's own package with class AGOO_SERVICE_PACKAGE.AgooService.
	 */
	private static final String AGOO_SERVICE_PACKAGE = "android.taobao.agoo.service";

	/**
	 * Builds a broadcast PendingIntent aimed at this app's package, with request code 0 and no
	 * action, so repeated calls resolve to the same PendingIntent tied to the caller's package.
	 */
	private static PendingIntent createAppIntent(Context context) {
		Intent target = new Intent();
		target.setPackage(context.getPackageName());
		// FLAG_IMMUTABLE exists only from API 23 (M), so older releases pass no flags; newer
		// Android versions reject PendingIntents that declare no mutability.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
		return PendingIntent.getBroadcast(context, 0, target, flags);
	}

    /**
     * config travels as a Serializable HashMap extra, and appKey and version as plain strings;
     * null values are put as they are.
     */
    public static void register(Context context, String appKey, String version, HashMap<String,String> config) {
		AgooLog.Logd(TAG,"register appKey:"+appKey);
		Intent intent = new Intent("android.taobao.agoo.intent.TO_REGISTER");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		intent.putExtra("app_key", appKey);
		intent.putExtra("version",version);
		intent.putExtra("config",config);
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
    }

    public static void unregister(Context context, String appKey) {
		AgooLog.Logd(TAG,"unregister");
		Intent intent = new Intent("android.taobao.agoo.intent.TO_UNREGISTER");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
    }

	public static void updateSubscribe(Context context, Subscibe.SUBSCRIBE_STATUS si, ArrayList<Subscibe> subscibe) {
		AgooLog.Logd(TAG,"updateSubscribe ");
		Intent intent = new Intent("android.taobao.agoo.intent.TO_UPDATE_SUBSCIRBE");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		// The status enum is sent as its toString() text, so a null si throws NullPointerException
		// before anything is sent.
		intent.putExtra("subcribe_status", si.toString());
		// This overload needs Subscibe to be Parcelable.
		intent.putParcelableArrayListExtra("subcribe_list",subscibe);
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
	}

	public static void getSubscribe(Context context, Subscibe.SUBSCRIBE_TYPE st) {
		AgooLog.Logd(TAG,"getSubscribe ");
		Intent intent = new Intent("android.taobao.agoo.intent.TO_GET_SUBSCIRBE");
		// As in updateSubscribe, the type is sent by name, and a null st throws here.
		intent.putExtra("subcribe_type",st.toString());
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
	}

	public static void updateConfig(Context context, HashMap<String,String> config) {
		AgooLog.Logd(TAG,"updateMode");
		Intent intent = new Intent("android.taobao.agoo.intent.TO_UPDATE_CONFIG");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		intent.putExtra("config", config);
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
	}

	public static void bindUser(Context context,String token) {
		Intent intent = new Intent("android.taobao.agoo.intent.TO_BIND_USER");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		intent.putExtra("token",token);
		context.startService(intent);
	}

	public static void unbindUser(Context context,String token) {
		Intent intent = new Intent("android.taobao.agoo.intent.TO_UNBIND_USER");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		intent.putExtra("token",token);
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app",app);
		context.startService(intent);
	}

	public static void getMsgContent(Context context,String[] idArray) {
		Intent intent = new Intent("android.taobao.agoo.intent.TO_GET_MSG_CONTENT");
		intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
		// A null or empty id array is forwarded unchanged, with no check.
		intent.putExtra("message_ids", idArray);
		PendingIntent app = createAppIntent(context);
		intent.putExtra("app", app);
		context.startService(intent);
	}


    public static void readMessages(Context context,Message[] msgs){
        Intent intent = new Intent("android.taobao.agoo.intent.TO_READ_MESSAGES");
        intent.setClassName(context, AGOO_SERVICE_PACKAGE+".AgooService");
        intent.putExtra("messages", msgs);
        PendingIntent app = createAppIntent(context);
        intent.putExtra("app", app);
        context.startService(intent);
    }

	/**
	 * Persists the flag under "used_taosdk" in the private "agoo_info" preferences. It uses
	 * commit, so the write finishes before the method returns, then flips AgooFactory's in-process
	 * switch so later factory lookups return the chosen implementations.
	 */
	public static void setUsedTaoSDK(Context context,boolean b) {
		SharedPreferences sharedPref= context.getSharedPreferences("agoo_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putBoolean("used_taosdk",b);
		ed.commit();
		AgooFactory.setUsedTaoSDK(b);
	}
}
