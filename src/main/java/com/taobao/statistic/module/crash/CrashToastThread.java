/*
 * Shows the crash toast on its own thread, because a Toast needs a Looper on the calling thread.
 * Looper.loop keeps the thread running so the toast can appear while CrashHandler sleeps; loop
 * does not return on its own.
 */
package com.taobao.statistic.module.crash;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
	
	private CrashHandler owner;
	private String message;
	

	CrashToastThread(CrashHandler owner, String message) {
		super();
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		Looper.prepare();
		if (owner.appContext != null) {
			try {
				Toast.makeText(owner.appContext, message,
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Looper.loop();
	}
	
}
