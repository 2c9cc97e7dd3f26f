/*
 * Adapts the IDeviceIDManager interface to the DeviceIDManager singleton through one shared
 * instance. Device ID lookup and clearing are passed on with the same arguments. The app secret
 * and TTID setters ignore their arguments, and the matching getters return null.
 */
package android.taobao.agoo.taosdk.imp;

import android.content.Context;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.deviceid.DeviceIDManager;

import java.util.concurrent.Future;

public class DeviceIDManageImp implements IDeviceIDManager {

	private static DeviceIDManageImp sInstance;

	private DeviceIDManageImp() {

	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized DeviceIDManageImp getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceIDManageImp();
		}
		return sInstance;
	}

	@Override
	public Future<String> getDeviceID(Context context, String appKey) {
		// The ID comes back as a Future, so the caller gets the value through get, which waits
		// until the lookup is done.
		return DeviceIDManager.getInstance().getDeviceID(context, appKey);
	}
	
	@Override
	public void clear(Context context, String appkey) {
		DeviceIDManager.getInstance().clear(context, appkey);
	}

	@Override
	public void setAppSecret(Context context, String appkey, String appSecret) {
	}
	
	@Override
	public String getAppSecret(Context context, String appkey) {
		return null;
	}

	@Override
	public void setAppTtId(Context context, String appkey, String ttid) {
	}
	
	@Override
	public String getTtId(Context context, String appKey) {
		return null;
	}
}
