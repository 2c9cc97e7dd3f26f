/*
 * Static logging front that looks up the ILog implementation from AgooFactory on each call and
 * passes it the tag and message, so output follows whatever logger the factory returns at that
 * moment.
 */
package android.taobao.agoo.util;

import android.taobao.agoo.factory.AgooFactory;

public final class AgooLog {
	
	public static void Logd(String TAG, String msg) {
		AgooFactory.getLogImp().Logd(TAG, msg);
	}

	public static void Loge(String TAG, String msg) {
		AgooFactory.getLogImp().Loge(TAG, msg);
	}

	public static void Logi(String TAG, String msg) {
		AgooFactory.getLogImp().Logi(TAG, msg);
	}

	public static void Logv(String TAG, String msg) {
		AgooFactory.getLogImp().Logv(TAG, msg);	
	}

	public static void Logw(String TAG, String msg) {
		AgooFactory.getLogImp().Logw(TAG, msg);
	}
	
}
