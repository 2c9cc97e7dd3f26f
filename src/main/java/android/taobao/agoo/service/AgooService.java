/*
 * Runs a background push service for client packages. Apps send command intents, and the service
 * keeps one ClientInfo per package in mInfoMap, drives a MsgCenter for each, and answers through
 * ordered broadcasts limited to that package's permission. Registered clients are serialized into
 * SharedPreferences and restored after a delay when the service is created again. Config keys push
 * and app_background pick mode 0 or 1, and the network and battery receivers plus a Handler feed
 * mode changes and restarts. Low battery or a WAP network forces mode 1. The callback classes
 * reach back into mInfoMap, dealWithAgooRetCode, saveInfos and restartAll.
 */
package android.taobao.agoo.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.Base64;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.taobao.push.MessageObserver;
import android.taobao.push.MsgCenter;
import android.taobao.push.MsgCenterObserver;
import android.text.TextUtils;

import com.taobao.securityjni.NativeLibLoader;
import com.taobao.statistic.EventTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AgooService extends Service implements Handler.Callback {

	private static final String AGOO_DEL_LVS = "agoo_del_lvs";

	/**
	 * Milliseconds to wait before handleMessage applies a deferred app_background mode change.
	 */
	private static final int MODE_DELAYED_TIME = 90000;

	/**
	 * Milliseconds before restoreInfo runs after onCreate finds saved clients.
	 */
	private static final int RESTORE_DELAYED_TIME = 90000;

	/**
	 * Handler what codes 100, 101 and 102 cover deferred mode, restore and network restart; the
	 * network receiver posts the last one, hence its package access.
	 */
	private static final int MSG_MODE_WHAT = 100;

	private static final int MSG_RESTORE_WHAT = MSG_MODE_WHAT + 1;

	static final int MSG_NET_AVAIALBE_WHAT = MSG_RESTORE_WHAT + 1;

	/**
	 * Saved clients are stored under info0, info1 and so on. KEY_COUNT holds the map size at save
	 * time, which can exceed the number of entries actually written.
	 */
	private static final String KEY_INFO_PREFIX = "info";

	private static final String KEY_COUNT = "count";

	/**
	 * A separate preference file holds one flag, so it survives saveInfos, which clears only
	 * AGOO_INFO_STORAGE.
	 */
	private static final String AGOO_DEL_LVS_STORAGE = "agoo_del_lvs_storage";

	static final int NET_AVAIALBE_DELAYED_TIME = 15000;

	/**
	 * 86400; getEndTime wraps any end time past it.
	 */
	private static final int MAX_TIME = 24 * 60 * 60;

	public static final String AGOO_INFO_STORAGE = "agoo_info";

	public static final String USED_TAOSDK = "used_taosdk";

	private static final String TAG = "AgooService";

	/**
	 * Every reply uses packagePath plus this suffix as the receiver permission.
	 */
	static final String PERMISSION_POSTFIX = ".permission.agoo";

	Handler mHandler;

	private IDeviceIDManager mDeviceIDManager;

	private AgooService$NetworkReceiver mNetworkReceiver;

	private AgooService$BatteryReceiver mBatteryReceiver;

	/**
	 * Keyed by the client's package taken from the PendingIntent. The callback classes and the
	 * anonymous IDeviceID in newMsgCenter look clients up by that key.
	 */
	Hashtable<String, ClientInfo> mInfoMap = new Hashtable<String, ClientInfo>();

	private Context mContext;

	/**
	 * Connectivity broadcasts seen so far; the network receiver ignores the first.
	 */
	int mNetRecvCount = 0;

	@Override
	public void onCreate() {

		// USED_TAOSDK is read first, defaulting to true, so AgooFactory is configured before the
		// device ID manager is created below.
		SharedPreferences sp = this.getSharedPreferences(AGOO_INFO_STORAGE,
				MODE_PRIVATE);
		boolean usedTaoSDK = sp.getBoolean(USED_TAOSDK, true);
		AgooFactory.setUsedTaoSDK(usedTaoSDK);
		AgooLog.Logd(TAG, "onCreate:" + usedTaoSDK);
		super.onCreate();
		mDeviceIDManager = AgooFactory.getDeviceIDManagerImp(this);
		mNetworkReceiver = new AgooService$NetworkReceiver(this);
		IntentFilter mFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkReceiver, mFilter);
		mBatteryReceiver = new AgooService$BatteryReceiver(this);
		IntentFilter batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
		batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		registerReceiver(mBatteryReceiver, batteryFilter);
		mContext = this;
		mHandler = new Handler(this);
		// Saved clients are not restored at once. restoreInfo runs 90 s later through the handler,
		// and any earlier pending restore is cancelled.
		int count = sp.getInt(KEY_COUNT, 0);
		if (count > 0) {
			AgooLog.Logd(TAG, "oncreate restoreInfo count = " + count);
			mHandler.removeMessages(MSG_RESTORE_WHAT);
			mHandler.sendEmptyMessageDelayed(MSG_RESTORE_WHAT,
					RESTORE_DELAYED_TIME);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Requests without a PendingIntent in the app extra are dropped silently. Its target
		// package becomes the client identity used for the map key, the reply category and the
		// permission.
		if (intent != null) {
			Parcelable parcel = intent.getParcelableExtra("app");
			String packagePath = null;
			if (parcel instanceof PendingIntent) {
				PendingIntent pendingIntent = (PendingIntent) parcel;
				packagePath = pendingIntent.getTargetPackage();
			}
			if (packagePath != null) {
				// Unknown actions are ignored with no reply.
				String action = intent.getAction();
				if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_REGISTER")) {
					handleRegister(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_UNREGISTER")) {
					handleUnregister(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_GET_SUBSCIRBE")) {
					handleGetSubscribe(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_UPDATE_SUBSCIRBE")) {
					handleUpdateSubscribe(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_UPDATE_CONFIG")) {
					handleUpdateConfig(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_BIND_USER")) {
					handleBindUser(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_UNBIND_USER")) {
					handleUnbindUser(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_GET_MSG_CONTENT")) {
					handleMsgContent(intent, packagePath);
				} else if (TextUtils.equals(action,
						"android.taobao.agoo.intent.TO_READ_MESSAGES")) {
					handleReadMessages(intent, packagePath);
				}
			}
		}
	}

	/**
	 * For a registered client, reports a read event for each Message in the messages extra.
	 * Entries that are not Message stay null in msgList and are skipped, and a missing or empty
	 * extra reports nothing.
	 */
	private void handleReadMessages(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {

			Parcelable[] messages = intent
					.getParcelableArrayExtra("messages");
			Message[] msgList = null;
			if (messages != null && messages.length > 0) {
				msgList = new Message[messages.length];
				for (int i = 0; i < messages.length; i++) {
					Parcelable parcelable = messages[i];
					if (parcelable instanceof Message) {
						msgList[i] = (Message) parcelable;
					}
				}
			}
			if (msgList != null && msgList.length > 0) {
				for (Message message : msgList) {
					if (message != null) {
						EventTracker.trackEvent(
								MsgCenter.PUSH_EVENT_PAGE,
								MsgCenter.PUSH_EVENT_ID,
								info.deviceID,
								MsgCenter.PUSH_EVENT_TYPE_READ,
								message.getMessage_id());
					}
				}
			}
		}

	}

	/**
	 * Clones the client, serializes the clone with Java serialization, Base64-encodes it and
	 * stores it under info plus index. msgCenter is nulled on the copy only, so the live client
	 * keeps its MsgCenter and the stored form leaves it out. An IO or clone failure leaves that
	 * index unwritten, and restoreInfo then skips it.
	 */
	private void saveInfo(ClientInfo ci, int index) {
		SharedPreferences sp = this.getSharedPreferences(AGOO_INFO_STORAGE,
				MODE_PRIVATE);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ClientInfo copy;
		try {
			copy = (ClientInfo) ci.clone();
			copy.msgCenter = null;
			ObjectOutputStream os = new ObjectOutputStream(bos);
			AgooLog.Logd(TAG, "saveInfo:" + copy.toString());
			os.writeObject(copy);
			String encodedInfo = new String(Base64.encodeBase64(bos
					.toByteArray()));
			Editor edit = sp.edit();
			AgooLog.Logd(TAG, "save key:" + KEY_INFO_PREFIX + index
					+ " --saveInfo  = " + encodedInfo);
			edit.putString(KEY_INFO_PREFIX + index, encodedInfo);
			PushUtils.commit(edit);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds clients from the saved entries, one index at a time up to the stored count.
	 */
	private void restoreInfo() {
		SharedPreferences sp = this.getSharedPreferences(AGOO_INFO_STORAGE,
				MODE_PRIVATE);
		int count = sp.getInt(KEY_COUNT, 0);
		AgooLog.Logd(TAG, "restoreInfo count = " + count);
		// Runs only while mInfoMap holds zero or one client; with more, nothing is restored.
		if (mInfoMap.size() <= 1) {
			for (int i = 0; i < count; i++) {
				String base64Entry = sp.getString(KEY_INFO_PREFIX + i, null);
				// Indexes of unregistered clients were never written, so these gaps are skipped.
				if (TextUtils.isEmpty(base64Entry)) {
					AgooLog.Logd(TAG, "restoreInfo  = " + base64Entry);
					continue;
				}
				byte[] buffer = Base64.decodeBase64(base64Entry.getBytes());
				ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
				ClientInfo info;
				try {
					ObjectInputStream ois = new ObjectInputStream(bis);
					try {
						info = (ClientInfo) ois.readObject();
						if (info != null) {
							// A package already in the map, such as one registered during the 90 s
							// delay, keeps its live entry, and the saved copy is dropped.
							if (!TextUtils.isEmpty(info.packagePath)
									&& !mInfoMap.containsKey(info.packagePath)) {
								AgooLog.Logd(TAG, "restoreInfo config:"
										+ info.toString());
								mInfoMap.put(info.packagePath, info);
								// The entry is put into the map before newMsgCenter so its
								// device-ID callback can find it. Config is then reapplied with
								// ready true so intervals and mode take effect at once.
								info.msgCenter = newMsgCenter(
										info.appVersion,
										info.packagePath,
										info.appKey);
								updateConfig(info, true);
								info.msgCenter.setMode(info.mode);
								// Only clients saved as registered start receiving.
								if (info.register) {
									AgooLog.Logd(TAG,
											"restoreInfo  start app key:"
													+ info.appKey);
									info.msgCenter.startReceiveMsg();
								}
							} else {
								AgooLog.Logd(TAG,
										"restoreInfo  already registered:"
												+ info.appKey);
							}
						}

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rewrites the whole preference file: clear and commit, then USED_TAOSDK and the count, then
	 * one entry per registered client. The index i advances for every map entry, registered or
	 * not, so saved indexes can have gaps. With destroy true, each client is destroyed after it is
	 * saved, as onDestroy requires.
	 */
	final void saveInfos(boolean destroy) {
		SharedPreferences sp = this.getSharedPreferences(AGOO_INFO_STORAGE,
				MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.clear();
		PushUtils.commit(edit);
		edit.putBoolean(USED_TAOSDK, AgooFactory.getUsedTaoSDK());
		Set<Entry<String, ClientInfo>> entrySet = mInfoMap.entrySet();
		Object[] array = entrySet.toArray();
		edit.putInt(KEY_COUNT, array.length);
		PushUtils.commit(edit);
		int i = 0;
		for (Object entry : array) {
			Entry<String, ClientInfo> info = (Entry<String, ClientInfo>) entry;
			ClientInfo ci = info.getValue();
			if (ci != null) {
				if (ci.register) {
					saveInfo(ci, i);
				}
				if (destroy) {
					ci.destroy();
				}
			}
			i++;
		}
	}

	@Override
	public void onDestroy() {
		AgooLog.Logd(TAG, "onDestroy");
		// Saves before the receivers are removed. Each unregister is guarded separately, so a
		// failure on one still lets the other and super.onDestroy run.
		saveInfos(true);
		try {
			if (mNetworkReceiver != null) {
				unregisterReceiver(mNetworkReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mBatteryReceiver != null) {
				unregisterReceiver(mBatteryReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Binding is not supported; all work arrives as onStart intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Validates the request, builds a ClientInfo, resolves a device ID, then asks MsgCenter to
	 * register the device. The result arrives later in onRegister, which sets register on SUCCESS.
	 */
	private void handleRegister(Intent intent, String packagePath) {
		String appKey = intent.getStringExtra("app_key");
		if (TextUtils.isEmpty(appKey)) {
			sendRegisterRet(packagePath, "ER_PARAM_APP_KEY");
			return;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, String> config = (HashMap<String, String>) intent
				.getSerializableExtra("config");
		if (mInfoMap.containsKey(packagePath)) {
			sendRegisterRet(packagePath, "ERROR_ALREADY_REGISTERED");
			return;
		}
		// Rejects a new package once the map already holds more than one client.
		if (mInfoMap.size() > 1) {
			sendRegisterRet(packagePath,
					"ERROR_NOT_SUPPORT_MULTI_DEVICE");
			return;
		}
		ClientInfo info = new ClientInfo();
		info.packagePath = packagePath;
		info.config = config;
		// Without a config, no ttid, secret or server type is set.
		if (config != null) {
			info.ttId = config.get("agoo_ttid");
			if (TextUtils.isEmpty(info.ttId)) {
				// A missing agoo_ttid falls back to agoo.
				info.ttId = "agoo";
			}
			mDeviceIDManager.setAppTtId(mContext, appKey, info.ttId);
			// When the Tao SDK is not in use, a supplied agoo_app_secret is stored for this app
			// key; without one, NativeLibLoader.runInBackground is started instead.
			if (!AgooFactory.getUsedTaoSDK()) {
				String secret = config.get("agoo_app_secret");
				if (!TextUtils.isEmpty(secret)) {
					mDeviceIDManager.setAppSecret(mContext, appKey, secret);
				} else {
					NativeLibLoader.runInBackground(this);
				}
			}

			String urlExtra = info.config
					.get("EXTRA_AGOO_TYPE_SERVER");
			PushUtils.setAgooUrlType(mContext, urlExtra);
		}
		String deviceId = intent.getStringExtra("device_id");
		// With no device_id extra, the manager produces one. The client is marked deviceManager so
		// dealWithAgooRetCode can clear that ID later. The wait is capped at 3 seconds, and any
		// failure leaves deviceID null.
		if (TextUtils.isEmpty(deviceId)) {
			info.deviceManager = true;
			Future<String> future = mDeviceIDManager.getDeviceID(this, appKey);
			try {
				info.deviceID = future.get(3, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		} else {// 我们保存设备ID
			info.deviceManager = false;
			info.deviceID = deviceId;
		}
		// A null or empty ID ends registration before anything is added to the map.
		if (TextUtils.isEmpty(info.deviceID)) {
			sendRegisterRet(packagePath, "ERROR_CREATE_DEVICE_ID");
			return;
		}
		// Put into the map before newMsgCenter because its device-ID callback looks the client up
		// by package.
		mInfoMap.put(packagePath, info);
		info.appKey = appKey;
		info.appVersion = intent.getStringExtra("version");
		info.msgCenter = newMsgCenter(info.appVersion, packagePath, appKey);
		updateConfig(info, true);
		info.msgCenter.registerDevice();
	}

	/**
	 * Removes and destroys a registered package and replies SUCCESS or ERROR_NOT_REGISTERED. It
	 * stops the service once no clients remain, even when this package was never registered.
	 */
	private void handleUnregister(Intent intent, String packagePath) {
		String retCode = "ERROR_NOT_REGISTERED";
		if (mInfoMap.containsKey(packagePath)) {
			ClientInfo info = mInfoMap.get(packagePath);
			unregister(info);
			retCode = "SUCCESS";
		}
		if (mInfoMap.isEmpty()) {
			stopSelf();
		}
		Intent unregister = new Intent("android.taobao.agoo.intent.UNREGISTRATION");
		unregister.putExtra("ret_code", retCode);
		unregister.addCategory(packagePath);
		sendOrderedBroadcast(unregister, packagePath + PERMISSION_POSTFIX);

	}

	/**
	 * A missing or unregistered client gets an immediate ERROR_NOT_REGISTERED reply; otherwise the
	 * result comes later through onSubscribe.
	 */
	private void handleGetSubscribe(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			String type = intent.getStringExtra("subcribe_type");
			Subscibe.SUBSCRIBE_TYPE stype = Subscibe.SUBSCRIBE_TYPE.getType(type);
			info.msgCenter.fetchSubscribe(info.token, stype);
		} else {
			Intent getSubscriber = new Intent(
					"android.taobao.agoo.intent.GET_SUBSCIRBE");
			getSubscriber.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			getSubscriber.addCategory(packagePath);
			sendOrderedBroadcast(getSubscriber, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Same pattern as handleGetSubscribe; for a registered client the reply comes from
	 * onUpdateSubscribe.
	 */
	private void handleUpdateSubscribe(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			String status = intent.getStringExtra("subcribe_status");
			Subscibe.SUBSCRIBE_STATUS sstatus = Subscibe.SUBSCRIBE_STATUS.getStatus(status);
			ArrayList<Subscibe> subscibes = intent
					.getParcelableArrayListExtra("subcribe_list");
			info.msgCenter.updateSubscribe(info.token, sstatus, subscibes);
		} else {
			Intent updateSubscriber = new Intent(
					"android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
			updateSubscriber.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			updateSubscriber.addCategory(packagePath);

			sendOrderedBroadcast(updateSubscriber, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Replaces the client's whole config map, and a null config makes updateConfig do nothing.
	 * State is saved only when updateConfig reports a mode change, and SUCCESS is echoed back with
	 * the new config.
	 */
	private void handleUpdateConfig(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> config = (HashMap<String, String>) intent
					.getSerializableExtra("config");
			info.config = config;
			if (updateConfig(info, false)) {
				saveInfos(false);
			}
			Intent configInfo = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
			configInfo.putExtra("ret_code", "SUCCESS");
			configInfo.putExtra("config", config);
			configInfo.addCategory(packagePath);

			sendOrderedBroadcast(configInfo, packagePath + PERMISSION_POSTFIX);

		} else {
			Intent configInfo = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
			configInfo.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			configInfo.addCategory(packagePath);

			sendOrderedBroadcast(configInfo, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Static and synchronized on the class, so reads and writes of the flag do not interleave;
	 * returns an empty string when unset.
	 */
	private static synchronized String getDelLVS(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				AGOO_DEL_LVS_STORAGE, MODE_PRIVATE);
		return sp.getString(AGOO_DEL_LVS, "");
	}

	private static synchronized void setDelLVS(Context context, String delLVS) {
		SharedPreferences sp = context.getSharedPreferences(
				AGOO_DEL_LVS_STORAGE, MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(AGOO_DEL_LVS, delLVS);
		edit.commit();
	}

	/**
	 * Adds a per-device offset from PushUtils.getRandom(1800, deviceId) to the end time, and a
	 * negative end time yields the offset alone. Past MAX_TIME, the result becomes MAX_TIME - 1800
	 * + offset. For endTime 86000 and offset 600, 86600 is over 86400, so the result is 86400 -
	 * 1800 + 600 = 85200.
	 */
	private int getEndTime(int endTime, String deviceId) {
		int result = 0;
		if (endTime < 0) {
			result = 0;
			result += PushUtils.getRandom(1800, deviceId);
		} else {
			int randomOffset = PushUtils.getRandom(1800, deviceId);
			result = endTime + randomOffset;
			if (result > MAX_TIME) {
				result = MAX_TIME - 1800 + randomOffset;
			}
		}
		return result;
	}

	/**
	 * Applies config keys to the client's MsgCenter and returns true only when info.mode changed,
	 * which tells callers to save. ready true, used for new or restored clients, applies
	 * app_background at once; false defers it through the handler. Each numeric key is parsed on
	 * its own, so a bad value skips just that key.
	 */
	private boolean updateConfig(ClientInfo info, boolean ready) {
		if (info != null) {
			if (info.config != null) {
				// interval
				int start = -1;
				int end = -1;
				try {
					String startTime = info.config.get("start_time");
					String endTime = info.config.get("end_time");
					// The window is set only when both start_time and end_time are present. start
					// also gets a getRandom(1800, deviceID) offset, and the last argument is
					// !ready.
					if (!TextUtils.isEmpty(startTime)
							&& !TextUtils.isEmpty(endTime)) {
						start = Integer.parseInt(startTime);
						int randomTime = PushUtils.getRandom(1800, info.deviceID);
						start += randomTime;
						
						end = getEndTime(Integer.parseInt(endTime), info.deviceID);
						info.msgCenter.setInterval(start, end, !ready);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				try {
					String pull = info.config.get("pull_interval");
					if (!TextUtils.isEmpty(pull)) {
						info.msgCenter.setPullInterval(Integer.parseInt(pull));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				try {
					String headonly = info.config.get("msg_head_only");
					if (!TextUtils.isEmpty(headonly)) {
						info.msgCenter.setMsgHeadOnly(Integer.parseInt(headonly) > 0);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				Context context =  info.msgCenter.getContext();
				String delLVS = info.config.get("app_tmp_del_lvs");
				// A supplied app_tmp_del_lvs is persisted, and the stored value decides the flag.
				// A later config without the key therefore keeps the last setting, and only
				// exactly true enables it.
				if (!TextUtils.isEmpty(delLVS)) {
					setDelLVS(context, delLVS);
				}
				delLVS = getDelLVS(context);
				if (!TextUtils.isEmpty(delLVS) && TextUtils.equals(delLVS, "true")) {
					info.msgCenter.setDelLVS(true);
				} else {
					info.msgCenter.setDelLVS(false);
				}
				// push
				boolean needReceiver = false;
				try {
					String push = info.config.get("push");
					if (!TextUtils.isEmpty(push)) {
						// push > 0 selects mode 0 and anything else selects mode 1. info.mode
						// keeps the requested value, while the MsgCenter gets 1 on low battery or
						// WAP. For example, push 1 on low battery stores 0 but sets 1.
						int mode = Integer.parseInt(push);

						int oldMode = info.mode;
						if (mode > 0) {
							info.mode = 0;
						} else {
							info.mode = 1;
						}
						int newMode = info.mode;
						if (mBatteryReceiver != null
								&& !mBatteryReceiver.getBatteryOK()) {
							newMode = 1;
						}
						if (PhoneInfo.hasWap(mContext)) {
							newMode = 1;
						}
						info.msgCenter.setMode(newMode);
						if (info.mode != oldMode) {
							needReceiver = true;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				// app_background is ignored while delLVS is on.
				if (!info.msgCenter.isDelLVS()) {
					try {
						String appBackground = info.config
								.get("app_background");
						if (!TextUtils.isEmpty(appBackground)) {
							int oldMode = info.mode;
							int mode = 0;
							// app_background > 0 means mode 1; otherwise mode 0.
							if (Integer.parseInt(appBackground) > 0) {
								mode = 1;
							}
							// For a ready client the mode is applied now, with the same
							// low-battery and WAP forcing.
							if (ready) {
								info.mode = mode;
								int newMode = info.mode;
								if (PhoneInfo.hasWap(mContext)
										|| (mBatteryReceiver != null && !mBatteryReceiver
												.getBatteryOK())) {
									if (newMode == 0) {
										newMode = 1;
									}
								}
								info.msgCenter.setMode(newMode);
							} else {
								// Otherwise only a value different from lastMode is queued.
								// info.mode changes now, and handleMessage applies it after 90 s;
								// a newer change replaces the pending message.
								if (mode != info.lastMode) {
									info.lastMode = mode;
									info.mode = mode;
									android.os.Message message = android.os.Message.obtain();
									message.what = MSG_MODE_WHAT;
									message.obj = info;
									mHandler.removeMessages(MSG_MODE_WHAT);
									mHandler.sendMessageDelayed(message,
											MODE_DELAYED_TIME);
									AgooLog.Logd(TAG,
											"sendMessageDelayed MODE_DELAYED_TIME");
								}
							}
							if (oldMode != info.mode) {
								needReceiver = true;
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				return needReceiver;
			}
		}
		return false;
	}

	/**
	 * Stores the token before binding so later subscribe calls send it; the outcome arrives
	 * through onBind.
	 */
	private void handleBindUser(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			info.token = intent.getStringExtra("token");
			info.msgCenter.bind(info.token);
		} else {
			Intent bindUser = new Intent("android.taobao.agoo.intent.BIND_USER");
			bindUser.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			bindUser.addCategory(packagePath);
			sendOrderedBroadcast(bindUser, packagePath + PERMISSION_POSTFIX);
		}

	}

	/**
	 * Clears the token immediately, before the server confirms through onUnbind.
	 */
	private void handleUnbindUser(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			info.token = null;
			info.msgCenter.unbind();
		} else {
			Intent unbindUser = new Intent("android.taobao.agoo.intent.UNBIND_USER");
			unbindUser.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			unbindUser.addCategory(packagePath);
			sendOrderedBroadcast(unbindUser, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Replies ERROR_NOT_REGISTERED for an unknown or unregistered client and ER_PARAM_MESSAGE_IDS
	 * for a missing or empty ID list. Otherwise the content comes back through onMessagesContent.
	 */
	private void handleMsgContent(Intent intent, String packagePath) {
		ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.register) {
			String[] userInfo = intent
					.getStringArrayExtra("message_ids");
			if (userInfo != null && userInfo.length > 0) {
				info.msgCenter.getMsgContent(userInfo);
			} else {
				Intent messageContent = new Intent(
						"android.taobao.agoo.intent.MESSAGE_CONTENT");
				messageContent.putExtra("ret_code",
						"ER_PARAM_MESSAGE_IDS");
				messageContent.addCategory(packagePath);
				sendOrderedBroadcast(messageContent, packagePath + PERMISSION_POSTFIX);
			}
		} else {
			Intent messageContent = new Intent(
					"android.taobao.agoo.intent.MESSAGE_CONTENT");
			messageContent.putExtra("ret_code",
					"ERROR_NOT_REGISTERED");
			messageContent.addCategory(packagePath);
			sendOrderedBroadcast(messageContent, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Initializes the MsgCenter obtained from getInstance with push and pull URLs, version and app
	 * key, then attaches observers bound to this package. The device ID is looked up in mInfoMap
	 * on each call rather than captured, so it returns null once the client is removed.
	 */
	private MsgCenter newMsgCenter(String appVersion, final String packagePath,
			String appKey) {
		MessageObserver messageObserver = new AgooService$MessageObserverImpl(this, packagePath);
		MsgCenterObserver msgCenterObserver = new AgooService$MsgCenterObserverImpl(
				this, packagePath);
		MsgCenter msgCenter = MsgCenter.getInstance();
		msgCenter.init(getApplication(), PushUtils.getPushUrl(mContext),
				PushUtils.getPullUrl(mContext), new MsgCenter.IDeviceID() {

					@Override
					public String getDeviceId() {
						ClientInfo ci = mInfoMap.get(packagePath);
						return ci != null ? ci.deviceID : null;
					}
				}, appVersion, appKey);
		msgCenter.registerMessageObserver(messageObserver);
		msgCenter.registerMsgCenterObserver(msgCenterObserver);
		return msgCenter;
	}

	/**
	 * Used both for local validation errors and for server results relayed by onRegister.
	 */
	final void sendRegisterRet(String packagePath, String retCode) {
		Intent registration = new Intent("android.taobao.agoo.intent.REGISTRATION");
		registration.putExtra("ret_code", retCode);
		registration.addCategory(packagePath);
		sendOrderedBroadcast(registration, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * Removes, destroys and then persists, so the saved state no longer holds the client; null is
	 * ignored.
	 */
	final void unregister(ClientInfo info) {
		if (info != null) {
			mInfoMap.remove(info.packagePath);
			info.destroy();
			saveInfos(false);
		}
	}

	/**
	 * Callbacks use this normal form, which may rewrite codes to ERROR_REGISTERED_OUT_OF_DATE or
	 * ERROR_NOT_REGISTERED.
	 */
	final String dealWithAgooRetCode(String retCode, String packagePath) {
		return dealWithAgooRetCode(retCode, packagePath, true);
	}

	/**
	 * Maps a server code for a package and unregisters the client when the code marks its
	 * registration as invalid. The code is returned unchanged unless it is rewritten below.
	 */
	final String dealWithAgooRetCode(String retCode, String packagePath,
			boolean normal) {
		String res = retCode;
		ClientInfo info = mInfoMap.get(packagePath);
		// ER_DEVICE_APP_NOT_MATCH drops a manager-generated device ID and the client, and the code
		// passes through unchanged.
		if (info != null
				&& TextUtils.equals(retCode, "ER_DEVICE_APP_NOT_MATCH")) {
			if (info.deviceManager) {
				mDeviceIDManager.clear(this, info.appKey);
			}
			unregister(info);
		} else if (PushUtils.isInternalError(retCode)) {//只要是服务器端的错误都会认为是注册错误，需要重新注册
			// && binds tighter than ||, so this branch runs when info is null or the code is none
			// of the three device-ID errors; unregister(null) does nothing.
			if (info == null
					|| (!TextUtils.equals(retCode, "ER_PARAM_DEVICE_ID"))
					&& !TextUtils.equals(retCode, "ER_DEVICE_DEV_ID_NOT_MATCH") &&
					!TextUtils.equals(retCode, "ER_DEVICE_NOT_FOUND")) {
				if (normal) {
					res = "ERROR_REGISTERED_OUT_OF_DATE";
				}
				unregister(info);
			} else {
				// For the three device-ID errors, a manager-made ID is cleared as well. A
				// caller-supplied ID only loses the client and keeps the raw code, so
				// ER_DEVICE_NOT_FOUND with deviceManager false returns ER_DEVICE_NOT_FOUND.
				if (info.deviceManager) {
					if (normal) {
						res = "ERROR_REGISTERED_OUT_OF_DATE";
					}
					mDeviceIDManager.clear(this, info.appKey);
					unregister(info);
				} else {
					unregister(info);
				}
			}
		} else if ((normal && (info == null || !info.register))) {
			// In normal mode, any other code for an unknown or unregistered client becomes
			// ERROR_NOT_REGISTERED.
			res = "ERROR_NOT_REGISTERED";
		}
		return res;
	}

	/**
	 * MSG_MODE_WHAT applies a deferred mode from updateConfig. It forces 1 on WAP, or when the
	 * battery is low and the mode is 0, and acts only for a registered client that still has a
	 * MsgCenter.
	 */
	@Override
	public boolean handleMessage(android.os.Message msg) {
		if (msg.what == MSG_MODE_WHAT) {
			ClientInfo ci = (ClientInfo) msg.obj;
			if (ci != null) {
				int mode = ci.mode;
				if (PhoneInfo.hasWap(mContext)
						|| (mBatteryReceiver != null && !mBatteryReceiver
								.getBatteryOK() && mode == 0)) {
					mode = 1;
				}
				if (ci.msgCenter != null && ci.register) {
					ci.msgCenter.setMode(mode);
				}
			}
			return true;
		} else if (msg.what == MSG_RESTORE_WHAT) {
			// Returning false lets Handler go on to its own handleMessage.
			restoreInfo();
			return false;
		} else if (msg.what == MSG_NET_AVAIALBE_WHAT) {
			restartAll(true);
			return false;
		} else {
			return false;
		}
	}

	/**
	 * For each registered client with the network up, works out the effective mode: 1 on low
	 * battery or WAP, otherwise info.mode. Receiving restarts when the MsgCenter's mode differs or
	 * changed is true. Battery events pass false, so only mode mismatches restart; the delayed
	 * network message passes true to restart every registered client.
	 */
	final void restartAll(boolean changed) {
		if (mInfoMap != null) {
			boolean network = PhoneInfo.checkNetWork(mContext);
			boolean isWap = PhoneInfo.hasWap(mContext);
			Set<Entry<String, ClientInfo>> entrySet = mInfoMap.entrySet();
			for (Entry<String, ClientInfo> entry : entrySet) {
				ClientInfo ci = entry.getValue();
				if (ci != null) {
					AgooLog.Logd(TAG, "client :[" + ci.toString() + "]");
					if (ci.register) {
						if (network) {
							if (isWap) {
								AgooLog.Logd(TAG, "start network is *wap");
							}
							int mode = ci.mode;
							if ((mBatteryReceiver != null && !mBatteryReceiver.getBatteryOK())
									|| isWap) {
								mode = 1;
							}
							if (ci.msgCenter.getMode() != mode || changed) {
								ci.msgCenter.stopReceiveMsg();
								ci.msgCenter.setMode(mode);
								ci.msgCenter.startReceiveMsg();
							}
						} else {
							AgooLog.Logd(TAG, "network connect failed");
						}
					}
				}
			}
		}
	}
}
