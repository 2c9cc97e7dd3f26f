/*
 * Counts created and destroyed bitmaps and their byte sizes; other pool classes update the fields
 * directly, and logStats prints them at verbose level.
 */
package com.taobao.image.pool;

import android.taobao.util.TaoLog;

final class PoolStats {

	int createdCount = 0;

	int destroyCount = 0;

	int createdSize = 0;

	int destroySize = 0;

	PoolStats(ImagePool pool) {
	}

	final void logStats(String message) {
		TaoLog.Logv("TaoSdk.ImgPool", " bitmap stat " + message + "  created:"
				+ createdCount + " , destroy: " + destroyCount);
		// Occupied memory is createdSize minus destroySize.
		TaoLog.Logv("TaoSdk.ImgPool", " bitmap stat " + message
				+ "  created size :" + createdSize + " , destroySize: "
				+ destroySize + " memory occupied: "
				+ (createdSize - destroySize));
	}
}
