package android.taobao.util;

import android.os.Environment;

public class MemoryMgr {
	/** True when external storage is mounted and writable. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
