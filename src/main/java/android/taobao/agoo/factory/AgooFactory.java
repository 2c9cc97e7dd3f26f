/*
 * Chooses, on each call, between two implementation sets of the logging, device-ID and Mtop
 * interfaces, based on the static switch sUsedTaoSDK, which starts as true.
 * AgooRegistrar.setUsedTaoSDK and setUsedTaoSDK here change the switch. Objects already handed out
 * keep the implementation they were created with.
 */
package android.taobao.agoo.factory;

import android.content.Context;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.i.ILog;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.i.IMtopRequest;
import android.taobao.agoo.taosdk.imp.DeviceIDManageImp;
import android.taobao.agoo.taosdk.imp.LogImp;
import android.taobao.agoo.taosdk.imp.MtopHttpChunkedImp;
import android.taobao.agoo.taosdk.imp.MtopRequestImp;

/**
 * 工厂类
 */
public class AgooFactory {
	/**
	 * Package-private and read on every getter call: true selects the taosdk.imp classes, false
	 * the android.taobao.agoo.imp ones.
	 */
	static  boolean sUsedTaoSDK = true;

	/*
	工厂方法获取ILog实例
	@return ILog
	 */
	public static ILog getLogImp() {
		if( sUsedTaoSDK ) {
			return LogImp.getInstance();
		}else{
			return android.taobao.agoo.imp.LogImp.getInstance();
		}
	}

	/**
	 * 工厂方法获取IDeviceIDManager实例
	 * @param context
	 * @return IDeviceIDManager
     */
	public static IDeviceIDManager getDeviceIDManagerImp(Context context){
		if( sUsedTaoSDK ){
			return DeviceIDManageImp.getInstance();
		}else{
			return android.taobao.agoo.imp.DeviceIDManageImp.getInstance();
		}
	}

	/**
	 * 工厂方法获取IMtopRequest实例
	 * @param context
	 * @return IMtopRequest
	 */
	public static IMtopRequest getMtopRequestImp(Context context){
		if( sUsedTaoSDK ){
			return MtopRequestImp.getInstance();
		}else{
			// Only this non-taosdk request implementation receives the Context; every other getter
			// ignores its Context argument.
			return android.taobao.agoo.imp.MtopRequestImp.getInstance(context);
		}
	}

	/**
	 * 工厂方法获取IMtopHttpChunked实例
	 * @param context
	 * @return IMtopHttpChunked
	 */
	public static IMtopHttpChunked getMtopHttpChunkedImp(Context context){
		if( sUsedTaoSDK ){
			return MtopHttpChunkedImp.getInstance();
		}else{
			return android.taobao.agoo.imp.MtopHttpChunkedImp.getInstance();
		}
	}



    /**
     * 设置是否使用taosdk
     * @param b
     */
	public static void setUsedTaoSDK(boolean b) {
		sUsedTaoSDK = b;
	}

	public static boolean getUsedTaoSDK() {
		return sUsedTaoSDK;
	}

}
