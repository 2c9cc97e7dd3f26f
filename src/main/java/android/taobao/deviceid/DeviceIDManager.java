/*
 * Gets the device id of an app key from a memory map, then from the private "deviceId_store"
 * preferences, and only then from the server. getDeviceID returns a Future at once, already done
 * when an id is stored, otherwise completed by the MTOP callback with the id or null. A non-empty
 * server id goes to both stores, and clear removes it from both. Reads and writes of the stores
 * hold the instance lock.
 */
package android.taobao.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.agoo.client.DO.IMTOPDataObject;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.taosdk.imp.MtopRequestImp;
import android.taobao.agoo.util.BaseOutDo;
import android.taobao.agoo.util.PhoneInfo;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The device id per app key: kept in memory and in the preferences, otherwise asked of the server
 * (mtop.sys.newDeviceId 4.0) and stored.
 */
public class DeviceIDManager {
	private static final String DEVICEID_STORE = "deviceId_store";
	private static DeviceIDManager sInstance;
	private final HashMap<String, String> cache = new HashMap<String, String>();

	public static synchronized DeviceIDManager getInstance() {
		// Created on first use under the class lock.
		if (sInstance == null) {
			sInstance = new DeviceIDManager();
		}
		return sInstance;
	}

	public Future<String> getDeviceID(final Context context, final String appKey) {
		final IdFuture future = new IdFuture();
		String id = getStored(context, appKey);
		// An empty stored id counts as none, so the server is asked.
		if (!TextUtils.isEmpty(id)) {
			future.done(id);
			return future;
		}
		NewDeviceIdRequest request = new NewDeviceIdRequest();
		request.device_global_id = PhoneInfo.getAndroidId(context);
		request.c0 = Build.BRAND;
		request.c1 = Build.MODEL;
		request.c2 = PhoneInfo.getOriginalImei(context);
		request.c3 = PhoneInfo.getOriginalImsi(context);
		request.c4 = PhoneInfo.getLocalMacAddress(context);
		request.c5 = PhoneInfo.getSerialNum();
		request.c6 = request.device_global_id;
		MtopRequestImp.getInstance().request(request, NewDeviceIdResponse.class, NewDeviceIdData.class, new IMtopRequestCallback() {
			@Override
			public void onSuccess(Object data) {
				// Data of any other type, or none, gives a null id.
				String deviceId = data instanceof NewDeviceIdData ? ((NewDeviceIdData) data).device_id : null;
				// Only a non-empty id is stored, so after a failure the next call asks again.
				if (!TextUtils.isEmpty(deviceId)) {
					store(context, appKey, deviceId);
				}
				// Completed even with null, so a caller blocked in get() is released.
				future.done(deviceId);
			}

			@Override
			public void onFailure(String code, String msg) {
				future.done(null);
			}
		});
		return future;
	}

	public synchronized void clear(Context context, String appKey) {
		cache.remove(appKey);
		// commit writes the preferences synchronously.
		context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE).edit().remove(appKey).commit();
	}

	/** The device id already known for the app key, or null (asks no server). */
	public String getLocalDeviceID(Context context, String appKey) {
		// A null context gives null without touching the preferences.
		return context == null ? null : getStored(context, appKey);
	}

	private synchronized String getStored(Context context, String appKey) {
		String id = cache.get(appKey);
		// A null read from the preferences is cached too, so until an id exists each call reads
		// the preferences again.
		if (TextUtils.isEmpty(id)) {
			id = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE).getString(appKey, null);
			cache.put(appKey, id);
		}
		return id;
	}

	private synchronized void store(Context context, String appKey, String deviceId) {
		cache.put(appKey, deviceId);
		SharedPreferences.Editor ed = context.getSharedPreferences(DEVICEID_STORE, Context.MODE_PRIVATE).edit();
		ed.putString(appKey, deviceId).commit();
	}

	/** A future that the answer completes. */
	private static final class IdFuture extends FutureTask<String> {
		/**
		 * The callable never runs: run is not called, and done completes the future through
		 * FutureTask's protected set.
		 */
		IdFuture() {
			super(new Callable<String>() {
				@Override
				public String call() {
					return null;
				}
			});
		}

		void done(String id) {
			set(id);
		}
	}

	static final class NewDeviceIdRequest implements IMTOPDataObject, Serializable {
		public static final String API_NAME = "mtop.sys.newDeviceId";
		public static final String version = "4.0";
		public static final boolean NEED_ECODE = false;
		private static final long serialVersionUID = 1L;
		String new_device = "true";
		String device_global_id;
		String c0, c1, c2, c3, c4, c5, c6;
	}

	static final class NewDeviceIdData implements IMTOPDataObject, Serializable {
		private static final long serialVersionUID = 1L;
		String device_id;
	}

	static final class NewDeviceIdResponse extends BaseOutDo {
		private static final long serialVersionUID = 1L;
		private NewDeviceIdData data;

		@Override
		public Object getData() {
			return data;
		}
	}
}
