/*
 * Singleton ILog that forwards each level to the matching android.util.Log call under the given
 * tag.
 */
package android.taobao.agoo.imp;

import android.taobao.agoo.i.ILog;
import android.util.Log;

/**
 * ILog over android.util.Log, for the standalone (non-taosdk) set.
 */
public class LogImp implements ILog {
	private static LogImp sInstance;

	/**
	 * Creates the instance on first use; synchronized so two first callers can't create two.
	 */
	public static synchronized LogImp getInstance() {
		if (sInstance == null) {
			sInstance = new LogImp();
		}
		return sInstance;
	}

	@Override
	public void Logd(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	@Override
	public void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	@Override
	public void Logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	@Override
	public void Logv(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	@Override
	public void Logw(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
