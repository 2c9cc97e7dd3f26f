/*
 * A shared ILog implementation that passes each log level, with its tag and message unchanged, to
 * the TaoLog method of the same level.
 */
package android.taobao.agoo.taosdk.imp;

import android.taobao.agoo.i.ILog;
import android.taobao.util.TaoLog;

public class LogImp implements ILog {

	private static LogImp sInstance;

	private LogImp() {
		
	}
	
	public static LogImp getInstance() {
    	if (sInstance == null) {
    		sInstance = new LogImp();
    	}
    	return sInstance;
	}
	@Override
	public void Logd(String TAG, String msg) {
		TaoLog.Logd(TAG, msg);
	}

	@Override
	public void Loge(String TAG, String msg) {
		TaoLog.Loge(TAG, msg);
	}

	@Override
	public void Logi(String TAG, String msg) {
		TaoLog.Logi(TAG, msg);
	}

	@Override
	public void Logv(String TAG, String msg) {
		TaoLog.Logv(TAG, msg);	
	}

	@Override
	public void Logw(String TAG, String msg) {
		TaoLog.Logw(TAG, msg);
	}

}
