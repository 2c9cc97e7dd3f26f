package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler whose dispatch catches and logs what the callback throws, so the looper goes on.
 */
public class SafeHandler extends Handler {
	public SafeHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}

	@Override
	public void dispatchMessage(Message msg) {
		try {
			super.dispatchMessage(msg);
		} catch (Exception e) {
			TaoLog.Loge("SafeHandler", "dispatch failed: " + e);
		}
	}
}
