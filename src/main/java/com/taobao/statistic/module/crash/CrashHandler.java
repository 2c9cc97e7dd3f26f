/*
 * Catches uncaught exceptions once register installs it as the default handler. A crash whose
 * trace contains the SDK's own packages is sent as an internal event; if it happened on a daemon
 * thread, only threadListener is told and the app keeps running. For any other crash it persists
 * APP_STATUS as CRASHED, marks the config, shuts down the engine and may show a toast on
 * CrashToastThread while sleeping. It then exits, scheduling a restart through AlarmManager while
 * the persistent CH_START counter is below maxRestartCount. Separately, recordCrash groups
 * exceptions by an MD5 of their trace, and reportAndClearRecords sends and empties those groups.
 */
package com.taobao.statistic.module.crash;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.CrashInfo;
import com.taobao.statistic.TBSEngine;
import com.taobao.statistic.ThreadCallback;
import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.store.EventSender;



import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public final class CrashHandler extends Tracker implements
		Thread.UncaughtExceptionHandler {

	private ThreadCallback firstListener = null;
	private ThreadCallback threadListener = null;
	private HashMap<String, ThreadCallback> listenerMap = new HashMap<String, ThreadCallback>();

	/**
	 * Read by CrashToastThread to build its toast; set only by register.
	 */
	Context appContext = null;
	private int maxRestartCount = 0;
	private PendingIntent restartIntent = null;
	/**
	 * How long the crashing thread sleeps so the toast can be seen, while restartAlarmDelay is the
	 * alarm's offset from now.
	 */
	private int restartDelay = 2000;
	private int restartAlarmDelay = 2000;
	private String restartMessage = "程序开个小差，正在重新启动";
	private String exitMessage = "程序开个小差，正在退出";
	private boolean enabled = false;
	/**
	 * Maps the MD5 hex of a truncated trace to its record, so that repeats raise a count instead
	 * of adding entries.
	 */
	private Hashtable<String, CrashRecord> crashRecords;
	/**
	 * Captured at construction, before register replaces it, so restoreDefaultHandler can put it
	 * back.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private boolean handlingCrash = false;
	private boolean crashing = false;

	private boolean showToast = true;
	private boolean silent = false;

	public CrashHandler(EngineContext context) {
		super(context);
		crashRecords = new Hashtable<String, CrashRecord>();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Returns the map size before sending, so records with empty keys count without being sent.
	 * Traces mentioning the SDK package go out as CrashHandler event 6002, all others as
	 * Page_UsertrackUninit event 2.
	 */
	public int reportAndClearRecords() {
		int count = 0;
		if (crashRecords != null && context != null) {
			Enumeration<String> keys = crashRecords.keys();
			count = crashRecords.size();
			if (keys != null) {
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					if (key == null || key.length() <= 0) {
						continue;
					}
					CrashRecord record = crashRecords.get(key);
					if (record != null) {
						if (record.stackTrace != null
								&& record.stackTrace.contains("com.taobao.statistic")) {
							context.getEventDispatcher().commitEventWithTags(
									"CrashHandler",
									6002,
									key, record.error, record.count,
									"StackTrace=====>" + record.stackTrace,
									"OperatorHistory=====>" + record.operatorHistory);
						} else {
							context.getEventDispatcher().commitEventWithTags(
									"Page_UsertrackUninit",
									2, key,
									record.error, record.count,
									"StackTrace=====>" + record.stackTrace,
									"OperatorHistory=====>" + record.operatorHistory);
						}
					}
				}
			}
			crashRecords.clear();
		}
		return count;
	}
	
	public boolean isSuppressed() {
		return false;
	}

	public void restoreDefaultHandler() {
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	/**
	 * A maxCount of zero or less is stored as 1; a negative delay keeps the previous alarm delay.
	 * The PendingIntent relaunches the activity with a copy of its own launch intent, and
	 * FLAG_IMMUTABLE is required by newer Android versions.
	 */
	public void setRestartActivity(Activity activity, int delay, int maxCount) {
		if (activity != null) {
			restartIntent = PendingIntent.getActivity(
					activity.getBaseContext(),
					0,
					new Intent(activity.getIntent()), // 自己、重新启动自己的intent
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		if (maxCount > 0) {
			maxRestartCount = maxCount;
		} else {
			maxRestartCount = 1;
		}
		if (delay >= 0) {
			restartAlarmDelay = delay;
		}
	}

	public void setThreadListener(ThreadCallback threadListener) {
		this.threadListener = threadListener;
	}

	public void register(Context context) {
		appContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (context != null && ex != null) {
			CrashResult crashResult = buildCrashResult(ex);
			if (crashResult != null) {
				if (crashResult.isCrashed() && crashResult.info != null && crashResult.info != null) {
					context.getEventDispatcher().commitEventWithTags(
							"CrashHandler",
							1,
							crashResult.info.getContextObj(), crashResult.info.getMainObj(),
							crashResult.info.getExtraObj(), crashResult.info.getArgs());
				}
			}
			// a crash inside the SDK on a daemon thread is only logged, the
			// app is not taken down
			boolean isSdkCrash = false;

			// isSdkCrash is true only when buildCrashResult returned a result with crashed false,
			// that is, the trace contained an SDK package.
			if (thread != null) {
				if (crashResult == null || crashResult.crashed) {
					isSdkCrash = false;
				} else {
					isSdkCrash = true;
				}
				if (thread.isDaemon() && isSdkCrash) {
					if (context.getSwitcher().isDebug()) {
						ex.printStackTrace();
						StatLogger
								.error(2, "Thread:Uncaugh Exception",
										"Usertrack has been captured, be sure to pay attention.");
						ex.printStackTrace();
					}
					if (threadListener != null) {
						threadListener.onThreadCrashed(thread);
					}
					return;
				}

			}

			ex.printStackTrace();

			// The status is committed before TBSEngine.shutdown, so it is already stored when the
			// process ends.
			EventSender commonStore = context.getDataStore().getCommonStore();
			if (commonStore != null) {
				commonStore.putString("APP_STATUS", AppStatus.CRASHED.toString());
				commonStore.commit();
			}
			
			context.getConfig();
			context.getConfig().setCrashed(true);
			
			TBSEngine.shutdown();
			
			String message = null;
			// The sleep holds the crashing thread so the toast, running on its own thread, can
			// show before exit.
			if (showToast) {
				if (appContext != null && restartDelay > 0) {
					message = restartIntent != null ? restartMessage
							: exitMessage;
					CrashToastThread toastThread = new CrashToastThread(this, message);
					toastThread.start();
				}
				if (restartDelay > 0) {
					try {
						Thread.sleep(restartDelay);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}
			}
			if (restartIntent == null | appContext == null || context == null) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
				return; // page will never arrive here for termination of all
						// threads
			}
			// CH_START counts the restarts done so far
			int count = maxRestartCount;
			if (commonStore != null) {
				// CH_START survives process restarts. When commonStore is null, count equals the
				// max, so no restart is scheduled.
				count = commonStore.getInt("CH_START");
			}
			// For example, with maxRestartCount 2, the first two crashes store CH_START as 1, then
			// 2, and each schedules a restart. The third finds 2, removes the key and exits
			// without a restart, so the next crash starts counting again.
			if (count < maxRestartCount) { // 重启
				AlarmManager alarmManager = (AlarmManager) appContext
						.getSystemService(Context.ALARM_SERVICE);
				// 计划重启闹钟事件
				alarmManager.set(AlarmManager.RTC,
						System.currentTimeMillis() + restartAlarmDelay,
						restartIntent);
				if (commonStore != null) {
					commonStore.putInt("CH_START", ++count);
					commonStore.commit();
				}
				System.exit(1);
				return;
			} else { // 退出
				if (commonStore != null) {
					commonStore.remove("CH_START");
					commonStore.commit();
				}
				System.exit(1);
				return;
			}
		}
	};

	/**
	 * Uses the cause, when there is one, for the error text and frame check, but prints the full
	 * trace of ex. Returns null when that throwable has no frames.
	 */
	private CrashResult buildCrashResult(Throwable ex) {
		CrashResult crashResult = null;
		if (ex != null) {
			Throwable cause = ex.getCause();
			Throwable t = cause != null ? cause : ex;
			if (t != null) {
				StackTraceElement[] stack = t.getStackTrace();
				if (stack.length > 0 && stack[0] != null) {
					String error = t.toString();
					String str = "";
					StringWriter w = new StringWriter();
					PrintWriter p = new PrintWriter(w);
					try {
						ex.printStackTrace(p);
						str = w.toString();// stack trace as a string
					} catch (Exception e) {
						// the stack trace stays empty
					} finally {
						try {
							p.close();
							w.close();
						} catch (Exception ee) {
							// ignored
						}
					}
					if (str != null && str.length() > 0) {
						// Newlines become "++" so the trace travels as a single line.
						str = str.replaceAll("\n", "++");// replace
															// new line
															// mark to
															// control
															// chars
					}
					String line = error;
					// Shortens the error text. Text after "}:" is kept if present; otherwise only
					// the part before the first colon is kept. For example,
					// "java.lang.IllegalStateException: bad" gives
					// "java.lang.IllegalStateException".
					int curlyPos = error.indexOf("}:");
					if (curlyPos > 0) {
						line = error.substring(curlyPos + 2).trim();
					} else {
						int colon = error.indexOf(":");
						if (colon > 0) {
							line = error.substring(0, colon);
						}
					}
					String stackTrace = str;
					// The trace is cut to 25099 characters before hashing, so the key matches the
					// trace that is reported.
					if (str.length() > 25100) {
						stackTrace = str.substring(0, 25099);
					}
					String stackKey = com.taobao.statistic.module.util.CommonUtils.md5Hex(stackTrace.getBytes());
					error = line;
					
					str = String.format(
							"StackTrace=====>%sOperatorHistory=====>%s",
							stackTrace, context.getOperatorHistory().toJoinedString());

					// SDK-internal traces are reported here as event 6001 and flagged as not
					// crashed; other traces carry their CrashInfo back to uncaughtException.
					if (stackTrace.contains("com.taobao.statistic")
							|| stackTrace.contains("org.garnevio")) {
						context.getEventDispatcher().commitEventWithTags(
								"Page_CrashHandler",
								6001, stackKey,
								error, null, str);
						crashResult = new CrashResult();
						crashResult.setCrashed(false);
					} else {
						crashResult = new CrashResult();
						crashResult.setCrashed(true);
						crashResult.setInfo(new CrashInfo(
								stackKey, error, null, str));
					}
				}
			}
		}
		return crashResult;
	}

	public void recordCrash(Throwable ex) {
		if (ex != null) {
			Throwable cause = ex.getCause();
			Throwable t = cause != null ? cause : ex;
			if (t != null) {
				StackTraceElement[] stack = t.getStackTrace();
				if (stack != null && stack.length > 0) {
					// Builds the trace from ex's own text followed by the frames of t, each joined
					// with "++". It is cut to 8499 characters before the MD5 key is taken.
					String str = ex.toString();
					for (StackTraceElement ste : stack) {
						str += "++" + ste.toString(); // "++" ＝ new line
					}
					if (stack[0] != null) {
						String error = t.toString();

						if (error != null) {
							String line = error;
							int curlyPos = error.indexOf("}:");
							if (curlyPos > 0) {
								line = error.substring(curlyPos + 2).trim();
							} else {
								int colon = error.indexOf(":");
								if (colon > 0) {
									line = error.substring(0, colon);
								}
							}
							error = line;
						}
						String tmp = str;
						if (str.length() > 8500) {
							tmp = str.substring(0, 8499);
						}
						String stackKey = com.taobao.statistic.module.util.CommonUtils.md5Hex(tmp.getBytes());
						String stackTrace = tmp;

						String operatorHistory = context.getOperatorHistory()
								.toJoinedString();

						if (stackKey != null && stackKey.length() > 0) {
							// A repeated key only bumps the existing record's count; the first
							// occurrence stores error, trace and operator history.
							if (crashRecords.containsKey(stackKey)) {
								CrashRecord record = crashRecords
										.get(stackKey);
								if (record != null) {
									record.count++;
								}
							} else {
								CrashRecord record = new CrashRecord(error, stackTrace,
										operatorHistory);
								crashRecords.put(stackKey, record);
							}
						}
					}
				}
			}
		}
	}

}
