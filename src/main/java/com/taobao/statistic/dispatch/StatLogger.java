/*
 * Filters tagged messages and prints them to the Android log. Each public method picks an Android
 * priority (1 verbose, 3 info, 5 error) and passes it to printLog. printLog drops an empty message
 * or tag, allows filter level 1 only when debug or verbose is on and level 2 only when debug is
 * on, then puts the shared logTag in front of the message.
 */
package com.taobao.statistic.dispatch;

import android.util.Log;
import com.taobao.statistic.module.util.CommonUtils;

public final class StatLogger {
	private static boolean debugEnabled = false;
	private static String logTag = "TBSEngine:";
	private static boolean verboseEnabled = false;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}
	public static void disableVerbose(boolean disabled) {
		verboseEnabled = false;
	}

	private static void printLog(int logLevel, int androidLevel, String tag,
			Object object, Throwable throwable) {
		String msg = CommonUtils.objectToString(object);
		if (msg != null && msg.length() > 0 && tag != null && tag.length() > 0) {
			// levels other than 1 and 2 are always printed
			boolean shouldPrint = true;
			if (logLevel == 1) {
				// Example: info(1, tag, msg) prints only when a flag is set, while info(3, tag,
				// msg) always prints.
				shouldPrint = debugEnabled || verboseEnabled ? true : false;
			} else if (logLevel == 2) {
				shouldPrint = debugEnabled;
			}
			if (shouldPrint) {
				msg = logTag + msg;
				// 1 to 5 select v, d, i, w and e; any other value prints nothing.
				switch (androidLevel) {
				case 1:
					Log.v(tag, msg);
					break;
				case 2:
					Log.d(tag, msg);
					break;
				case 3:
					Log.i(tag, msg);
					break;
				case 4:
					Log.w(tag, msg);
					break;
				case 5:
					Log.e(tag, msg);
					break;
				default:
					break;
				}
			}
		}
	}

	public static void verbose(int logLevel, String tag, Object object) {
		printLog(1, 1, tag, object, null);
	}

	public static void info(int logLevel, String tag, Object object) {
		printLog(logLevel, 3, tag, object, null);
	}

	public static void error(int logLevel, String tag, Object object) {
		printLog(logLevel, 5, tag, object, null);
	}
}
