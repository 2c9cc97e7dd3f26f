/*
 * Stores a device id, an app secret and a ttId per appkey in three SharedPreferences files, and
 * asks a remote mtop API for a device id when none is stored. getDeviceID runs on a one-off
 * background thread: it reads the stored id and, only if that is empty, calls getRemoteDeviceID
 * and then saveDeviceID, which writes the result to preferences and to the static cache.
 * getRemoteDeviceID reads the ttId and app secret from the same preferences, so the request
 * carries them only after setAppTtId and setAppSecret have run for that appkey. clear removes the
 * id from both preferences and cache.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.net.mtop.IMtopSynClient;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopSyncClientV3;
import android.taobao.agoo.net.mtop.Result;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.text.TextUtils;

import com.json.parser.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DeviceIDManageImp implements IDeviceIDManager {
	private static final String TAG = "DeviceIdManager";
	private static final String DEVICEID_STORE = "deviceId_store";
	private static final String DEVICEID_JSONINFO = "deviceId_jsoniInfo";
	private static final String DEVICEID_APP_SECRET="deviceid_app_secret";
	private static final String DEVICEID_APP_TT_ID="deviceid_app_tt_id";
	/**
	 * Static and shared across threads, so every access below synchronizes on the map itself.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();

	private static DeviceIDManageImp sInstance = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static DeviceIDManageImp getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceIDManageImp();
		}
		return sInstance;
	}

	private DeviceIDManageImp() {
	}

	@Override
	public void clear(Context context, String appkey) {
		String formatDeviceId = getFormatDeviceIdKey(appkey);
		SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sp.edit();
		edit.remove(formatDeviceId);
		// commit writes synchronously, so the key is gone from disk before the cache entry is
		// dropped.
		edit.commit();
		synchronized (cache) {
			cache.remove(formatDeviceId);
		}
	}

	final String getRemoteDeviceID(Context context, String appkey) {
		MtopRequest mtopRequest = new MtopRequest();
		mtopRequest.setApi("mtop.sys.newDeviceId");
		mtopRequest.setV("4.0");
		// Null when setAppTtId was never called for this appkey.
		String ttId=getTtId(context,appkey);
		mtopRequest.setTtId(ttId);
		mtopRequest.putParams("new_device", "true");
		// The device fields below are only sent, and the server only called, when this id
		// is non-empty; otherwise null is returned at once.
		String deviceGlobalId = PhoneInfo.getAndroidId(context);
		if (!TextUtils.isEmpty(deviceGlobalId)) {
			mtopRequest.putParams("device_global_id", deviceGlobalId);
			mtopRequest.putParams("c0", Build.BRAND);
			mtopRequest.putParams("c1", Build.MODEL);
			mtopRequest.putParams("c2", PhoneInfo.getOriginalImei(context));
			mtopRequest.putParams("c3", PhoneInfo.getOriginalImsi(context));
			mtopRequest.putParams("c4", PhoneInfo.getLocalMacAddress(context));
			mtopRequest.putParams("c5", PhoneInfo.getSerialNum());
			mtopRequest.putParams("c6", PhoneInfo.getAndroidId(context));
			String deviceId = null;
			IMtopSynClient mtopSynClient = new MtopSyncClientV3();
			mtopSynClient.setDefaultAppkey(appkey);
			String appSecret = getAppSecret(context, appkey);
			mtopSynClient.setDefaultAppSecret(appSecret);
			String pullUrl = PushUtils.getPullUrl(context);
			mtopSynClient.setBaseUrl(pullUrl);
			// A blocking network call, which is why getDeviceID runs it off the caller's thread.
			Result result = mtopSynClient.getV3(context, mtopRequest);
			AgooLog.Logi(TAG, "data:[" + result.toString() + "]");
			// On failure deviceId stays null and null is returned.
			if (result.isSuccess()) {
				// The response data is parsed as JSON and only its device_id field is kept.
				deviceId = JsonUtils.parse(result.getData()).getString("device_id");
			}
			return deviceId;
		}
		return null;
	}

	final String getSharePreferenceDeviceID(Context context, final String appkey) {
		String deviceInfo = null;
		// A null context yields null instead of throwing.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
			String formatDeviceId = getFormatDeviceIdKey(appkey);
			deviceInfo = sp.getString(formatDeviceId, null);
			AgooLog.Logi(TAG, "mydeviceId  getSharedPreferences  deviceInfo:" + deviceInfo);
		}
		return deviceInfo;
	}

	/**
	 * deviceId may be null after a failed remote call; SharedPreferences treats putString with
	 * null as a removal, so nothing is persisted and the next getDeviceID tries the server again.
	 */
	final void saveDeviceID(Context context, final String appkey, final String deviceId) {
		SharedPreferences sp = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String formatDeviceId = getFormatDeviceIdKey(appkey);
		editor.putString(formatDeviceId, deviceId);
		editor.commit();
		synchronized (cache) {
			cache.put(formatDeviceId, deviceId);
		}
	}

	/**
	 * For appkey "123" this gives "deviceId_jsoniInfo:123"; the same key is used by save, read and
	 * clear, and for both preferences and cache.
	 */
	private String getFormatDeviceIdKey(String appkey) {
		return String.format(DEVICEID_JSONINFO+":%s", appkey);
	}

	@Override
	public Future<String> getDeviceID(final Context context, final String appkey) {
		// A new single-thread executor per call, so concurrent calls can each reach the server
		// before either has saved an id.
		ExecutorService execute = Executors.newSingleThreadExecutor();
		FutureTask task = new FutureTask(new Callable<String>() {
			@Override
			public String call() {
				String deviceInfo = getSharePreferenceDeviceID(context, appkey);
				// A missing or empty stored id both trigger the remote fetch.
				if (TextUtils.isEmpty(deviceInfo)) {
					deviceInfo = getRemoteDeviceID(context, appkey);
					saveDeviceID(context, appkey, deviceInfo);
				}
				return deviceInfo;
			}
		});
		execute.execute(task);
		// shutdown lets the already submitted task finish and only stops new work, so the worker
		// thread ends once the id is resolved.
		execute.shutdown();
		// The task itself is the Future; get() blocks until the stored or fetched id, possibly
		// null, is available.
		return task;
	}

	@Override
	public String getAppSecret(Context context, String appkey) {
		String appSecret=null;
		if (context != null) {
			// Secrets live in their own preferences file, keyed by the bare appkey rather than the
			// formatted device id key.
			SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_SECRET, Context.MODE_PRIVATE);
			appSecret = sp.getString(appkey, null);
		}
		return appSecret;
	}

	@Override
	public void setAppSecret(Context context, String appkey, String secret) {
		SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_SECRET, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(appkey, secret);
		editor.commit();
	}

	@Override
	public void setAppTtId(Context context, String appkey, String ttId) {
		SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_TT_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(appkey, ttId);
		editor.commit();
	}

	@Override
	public String getTtId(Context context, String appkey) {
		String ttId=null;
		if (context != null) {
			// ttIds are kept in a separate file, also keyed by the bare appkey.
			SharedPreferences sp = context.getSharedPreferences(DEVICEID_APP_TT_ID, Context.MODE_PRIVATE);
			ttId = sp.getString(appkey, null);
		}
		return ttId;
	}
}
