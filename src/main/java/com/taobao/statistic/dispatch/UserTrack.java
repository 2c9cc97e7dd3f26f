/*
 * Records app usage events: page lifecycle (create, enter, leave, destroy), control clicks,
 * selections and exposures, downloads, push, search, share and login. Every tracking method
 * funnels into trackEventFull. It resolves and prefixes the page name with "Page_", validates the
 * arguments, appends a line to the operator history and passes a record with a running eventIndex
 * to the context's trace recorder. The page methods keep the session manager's current page,
 * referer and durations in step. When leave or destroy finds no positive duration, it logs an
 * error asking for enter first. Leaving to another app or the screen turning off marks the app as
 * in background, stores an app status and flushes buffered records. The next enterPage clears that
 * flag and records the return.
 */
package com.taobao.statistic.dispatch;

import android.app.Activity;
import android.content.ComponentName;

import com.taobao.statistic.AppStatus;
import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.config2.LogConfig;
import com.taobao.statistic.module.event.EventLog;
import com.taobao.statistic.module.util.CommonUtils;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 用户跟踪类
 */
public final class UserTrack extends Tracker {
	/**
	 * 用户行为跟踪索引
	 */
	private long eventIndex = 0;
	/**
	 * 监听器
	 */
	private EventListener listener = null;

	/**
	 * 构造函数
	 * @param engineContext 环境
	 */
	public UserTrack(EngineContext engineContext) {
		super(engineContext);
	}

	/**
	 * 添加监听回调
	 * @param listener 监听器
	 */
	public final void setListener(EventListener listener) {
		// Only one listener is kept: a later call replaces it, and null turns callbacks off.
		this.listener = listener;
	}

	/**
	 * 将缓存数据写入存储并立即上传
	 * @param priority 记录优先级
	 */
	public final void forceUpload(int priority) {
		// Unlike flushData, which always uses priority 8, this passes the caller's priority
		// straight to the upload scheduler.
		context.getUploadScheduler().flushAndUpload(priority);
	}

	/**
	 * 设置当前使用应用的用户标识
	 * @param usernick
	 */
	public final void setUserNick(String usernick) {
		// Rejects nicks refused by CommonUtils.isValidString; per the error text, these are values
		// containing a newline or "||".
		if (!CommonUtils.isValidString(usernick)) {
			StatLogger.error(1, "ArgsError", "Usernick can not be '\\n' or \"||\"");
			return;
		}
		context.getSessionManager().setUserNick(usernick);
	}

	/**
	 * 记录用户事件
	 * @param pageName 页面名称
	 * @param event_id 事件ID
	 * @param args 参数 
	 */
	public final void trackEvent(Date date, String pageName, int event_id, Object args) {
		// The single args value becomes arg1; arg2, arg3 and kvs are passed as null.
		trackEventFull(date, pageName, event_id, args, null, null, null);
	}

	/**
	 * 记录用户行为
	 * 
	 * @param event_id
	 *            事件ID
	 * @param arg1
	 *            备用参数1
	 * @param arg2
	 *            备用参数2
	 * @param arg3
	 *            备用参数3
	 * @param kvs
	 *            健值对参数
	 * 
	 */
	public final void trackEventWithArgs(Date date, int event_id, Object arg1, Object arg2, Object arg3, String... kvs) {
		// pageName is null, so trackEventFull falls back to the session manager's current page
		// name.
		trackEventFull(date, null, event_id, arg1, arg2, arg3, kvs);
	}

	/**
	 * 设置应用程序密钥
	 * @param key 唯一识别的Appkey或AppKeyIndex
	 * @param secret 安全密钥
	 */
	public final void setAppKeyAndSecret(String key, String secret) {
		// A missing or empty key or secret is ignored without logging, while an invalid one logs
		// ArgsError. Neither field is set unless both pass.
		if (key == null || key.length() <= 0 || secret == null || secret.length() <= 0) {
			return;
		}

		if (!CommonUtils.isValidString(key) || !CommonUtils.isValidString(secret)) {
			StatLogger.error(1, "ArgsError", "Appkey or AppSecret can not be '\\n' or \"||\"");
			return;
		}

		context.getSwitcher().setAppKey(key);
		context.getSwitcher().setAppSecret(secret);
	}

	/**
	 * 记录事件
	 * 
	 * @param pageName
	 * @param event_id
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param kvs
	 */
	public final void trackEventFull(Date date, String pageName, int event_id, Object arg1, Object arg2, Object arg3,
			String... kvs) {
		// Zero or negative event ids are dropped silently, before any conversion or lookup.
		if (event_id <= 0) {
			return;
		}
		// Objects are converted to strings first so numbers such as a tag or size can be trimmed
		// and checked like text; pageRef keeps the caller's reference while pageName is rebuilt
		// below.
		String value1 = CommonUtils.toStringSafe(arg1), value2 = CommonUtils.toStringSafe(arg2), value3 = CommonUtils
				.toStringSafe(arg3), pageRef = pageName;
		// 参数Trim
		if (pageName != null && pageName.length() > 0) {
			pageRef = pageName.trim();
		}
		if (value1 != null && value1.length() > 0) {
			value1 = value1.trim();
		}
		if (value2 != null && value2.length() > 0) {
			value2 = value2.trim();
		}
		if (value3 != null && value3.length() > 0) {
			value3 = value3.trim();
		}

		context.getConfig();

		// An empty reference falls back to the current page, which is how trackClick and similar
		// methods record on whatever page is showing.
		if (pageRef == null || pageRef.length() <= 0) {
			pageRef = context.getSessionManager().getCurrentPageName();
		}

		// A reference starting with "com." is treated as a page key and resolved to the name the
		// session manager holds for it; any other reference is used as the name itself.
		if (pageRef != null && pageRef.length() > 0 && pageRef.startsWith("com.")
				&& !pageRef.startsWith("Page_")) {
			pageName = context.getSessionManager().getPageName(pageRef);
		} else {
			pageName = pageRef;
		}

		// Adds the prefix once: "Home" becomes "Page_Home" and "Page_Home" stays as is. An empty
		// name or "-" is left unchanged so the check below rejects it.
		if (pageName != null && pageName.length() > 0 && !pageName.equals("-") && !pageName.startsWith("Page_")) {
			pageName = "Page_" + pageName;
		}

		if (pageName != null && pageName.length() > 0 && !pageName.equals("-")) {
			// Validation checks the trimmed caller reference pageRef, not the prefixed name,
			// together with the three values and kvs. One bad value drops the whole event after
			// logging TraceFormatError.
			if (!CommonUtils.areValidParams(pageRef, value1, value2, value3, kvs)) {
				StatLogger.error(1, "TraceFormatError",
						String.format("Args can not contain the \"dep\" and \"idx\"."
								+ "PageName,arg1,arg2,arg3 can not contain \"||\" and \"\\n\".\n"
								+ "(PageName:%s,EventID:%s,arg1:%s,arg2:%s,arg3:%s,kvs:%s)", pageRef,
								String.valueOf(event_id), value1, value2, value3, CommonUtils.joinWithSpaces(kvs)));
				return;
			}

			// While the switch is on, the part of the name after its first underscore is recorded,
			// e.g. "Page_My_Home" records "My_Home"; a name whose first underscore is at index 0
			// records nothing.
			if (context.getSwitcher().isOn()) {
				if (pageName.contains("_")) {
					int index = pageName.indexOf('_');
					if (index > 0) {
						context.getCacheStore();
						EventLog.recordPage(pageName.substring(index + 1));
					}
				} else {
					context.getCacheStore();
					EventLog.recordPage(pageName);
				}
			}

			// Placeholders are filled only after validation and page recording, so "-" never
			// reaches areValidParams but does reach the history line and the trace record.
			if (value1 == null || value1.length() <= 0) {
				value1 = "-";
			}
			if (value2 == null || value2.length() <= 0) {
				value2 = "-";
			}
			if (value3 == null || value3.length() <= 0) {
				value3 = "-";
			}

			LogConfig operatorHistory = context.getOperatorHistory();
			String msg = "";
			// Only these four ids produce a history message; every other id appends an empty
			// string. For example, 2102 with value1 "btn-OK" and value3 "3" appends
			// "Selected:btn-OK index:3".
			switch (event_id) {
			case 2001:
				msg = "EnterPage:" + pageName;
				break;
			case 2101:
				msg = "-:" + value1;
				break;
			case 2102:
				msg = "Selected:" + value1 + " index:" + value3;
				break;
			case 1010:
				msg = "ToBackground";
				break;
			}
			operatorHistory.append(msg);

			// 控件事件：2100 到 2200 之间且包含 2100 的所有位
			if (event_id <= 2200 && event_id >= 2100 && (event_id & 0x834) == 2100) {
				// Because placeholders were filled above, a missing control name arrives here as
				// "-", and the event is dropped after logging.
				if (value1 == null || value1.length() <= 0 || value1.equals("-")) {
					StatLogger.error(1, "ControlNameUndefinedException",
							"The controls buried point, check the transmission control name is the empty value or '-'");
					return;
				}

				if (context.getSwitcher().isOn()) {
					// Records the part after the first '-', e.g. "btn-OK" records "OK"; a value
					// that starts with '-' records nothing.
					if (value1.contains("-")) {
						int index = value1.indexOf('-');
						if (index > 0) {
							context.getCacheStore();
							EventLog.recordControl(value1.substring(index + 1));
						}
					} else {
						context.getCacheStore();
						EventLog.recordControl(value1);
					}

				}

				// A value ending in '-', such as "btn-" from an empty control title, skips the
				// trace record, the index increment and the referer update, even though its
				// history line was already appended.
				if (!value1.endsWith("-")) {
					// The key joins page and control, e.g. "Page_Home" and "btn-OK" give
					// "Page_Home_btn-OK". It takes value1's place in the record and becomes the
					// new referer.
					String key = pageName + "_" + value1;
					// The referer left by the previous control event or by trackSystemBack fills
					// the value2 slot, so consecutive control events form a chain.
					String prevPageName = context.getSessionManager().getReferer();
					if (prevPageName == null || prevPageName.length() <= 0) {
						prevPageName = "-";
					}
					String[] pageParamsKeys = null;
					// Extra page parameters are looked up by page key. The key is pageRef itself
					// when it looks like a key, or the current page key when pageRef is the
					// current page's name; any other name gets no extra parameters.
					if (pageRef != null) {
						if (pageRef.startsWith("com.")) {
							pageParamsKeys = context.getSessionManager().getListParams(pageRef);
						} else if (pageRef.equals(context.getSessionManager().getCurrentPageName())) {
							pageParamsKeys = context.getSessionManager().getListParams(
									context.getSessionManager().getCurrentPage());
						}
					}
					if (pageParamsKeys != null) {
						String[] vars = context.getSessionManager().getParams(pageParamsKeys);
						if (vars != null) {
							// Caller kvs come first and session parameters are appended after
							// them, e.g. 2 kvs and 4 parameters give a 6-element array. A null kvs
							// is simply replaced by the parameters.
							if (kvs != null) {
								String[] newKVs = new String[kvs.length + vars.length];
								System.arraycopy(kvs, 0, newKVs, 0, kvs.length);
								System.arraycopy(vars, 0, newKVs, kvs.length, vars.length);
								kvs = newKVs;
							} else {
								kvs = vars;
							}
						}
					}

					// eventIndex is passed before it is incremented, so the first recorded event
					// gets 0 and each later recorded event gets the next number.
					context.getTraceRecorder().record(date, eventIndex, pageName, event_id, key, prevPageName, value3,
							kvs);
					eventIndex += 1;
					// The referer is set only after recording, so this control becomes the
					// predecessor of the next control event rather than of itself.
					context.getSessionManager().setReferer(key);
				}
			} else {
				// Non-control events keep value1 and value2 as given and are not merged with page
				// parameters.
				context.getTraceRecorder().record(date, eventIndex, pageName, event_id, value1, value2, value3, kvs);
				// The listener hears only ids 1002, 1003 and 1009, and only after the record call;
				// enterPage records 1009 when the app returns from the background.
				if ((event_id == 1003 || event_id == 1002 || event_id == 1009) && listener != null) {
					listener.onEvent(event_id);
				}
				eventIndex += 1;
			}
		} else if (context.getSwitcher().isOn()) {
			context.getConfig();
			StatLogger.error(1, "PageNameUndefinedException", String.format(
					"Please call create(TBS.Page.create) method first.(EentID:%s,arg1:%s,arg2:%s,arg3:%s)",
					String.valueOf(event_id), value1, value2, value3));
		}
	}

	/**
	 * 根据pageKey获取页面名称
	 * @param pageKey 页面key
	 * @param args 自定义参数 自定义key-value
	 */
	public final void enterPageByKey(Date date, String pageKey, String... args) {
		// "-" is rejected as well as an empty key, matching the checks in enterPage.
		if (pageKey == null || pageKey.length() <= 0 || pageKey.equals("-")) {
			StatLogger.error(1, "PageKeyUndefinedException", "Please check the page key is empty or '-'.");
			return;
		}

		// If the session manager holds no usable name for the key, enterPage rejects the call with
		// PageNameUndefinedException.
		enterPage(date, pageKey, context.getSessionManager().getPageName(pageKey), args);
	}

	/**
	 * 进入一个页面
	 * 
	 * @param pageKey
	 *            页面key
	 * @param pageName
	 *            页面名称，以此名称出现在报表中
	 * @param args
	 *            自定义参数 自定义key-value
	 */
	public final void enterPage(Date date, String pageKey, String pageName, String... args) {
		if (pageName == null || pageName.length() <= 0 || pageName.equals("-")) {
			StatLogger.error(1, "PageNameUndefinedException",
					String.format("Please call create(TBS.Page.create) method first.(PageKey:%s)", pageKey));
			return;
		}

		// Same prefix rule as trackEventFull: "Detail" becomes "Page_Detail", while "Page_Detail"
		// is kept.
		String pageNameFull = pageName;
		if (!pageName.startsWith("Page_")) {
			pageNameFull = "Page_" + pageName;
		}

		// An empty pageKey records nothing and only logs, in the else branch at the end.
		if (pageKey != null && pageKey.length() > 0) {
			String currentName = context.getSessionManager().getCurrentPageName();
			if (currentName != null && currentName.length() > 0) {
				String lastPageName = context.getSessionManager().getCurrentPage();
				// If the shown page was not yet reported as left and a different key is being
				// entered, that page is left first, so its 2002 duration event is still recorded
				// before this entry.
				if (!context.getSessionManager().isReported() && !pageKey.equals(lastPageName)) {
					leavePage(date, lastPageName);
				}
			}
			String prevPageName = "";
			// Re-entering the current key uses the page before it as the source; entering a new
			// key uses the page being replaced.
			if (context.getSessionManager().getCurrentPage().equals(pageKey)) {
				prevPageName = context.getSessionManager().getPreviousPage();
			} else {
				prevPageName = context.getSessionManager().getCurrentPageName();
			}

			if (prevPageName == null || prevPageName.length() <= 0) {
				prevPageName = "-";
			}

			// The referer and previous page are read before the session manager records the entry,
			// because that call changes the current page.
			String currentPrevPageName = context.getSessionManager().getReferer();
			if (currentPrevPageName == null || currentPrevPageName.length() <= 0) {
				currentPrevPageName = "-";
			}
			context.getSessionManager().enterPage(pageKey, pageNameFull);

			String[] pageParamsKeys = context.getSessionManager().getListParams(pageKey);
			if (pageParamsKeys != null) {
				String[] vars = context.getSessionManager().getParams(pageParamsKeys);
				if (vars != null) {
					if (args != null) {
						String[] newArgs = new String[args.length + vars.length];
						System.arraycopy(args, 0, newArgs, 0, args.length);
						System.arraycopy(vars, 0, newArgs, args.length, vars.length);
						args = newArgs;
					} else {
						args = vars;
					}
				}
			}

			// On return from the background, the flag is cleared and a 2001 is recorded with
			// "Page_Background" as its source. A 1009 follows on the current page, or on
			// "Page_Usertrack" if no name is set, and the stored status becomes RUNNING. The usual
			// 2001 with prevPageName is not recorded in this case.
			if (context.getConfig().isInBackground()) {
				context.getConfig();
				context.getConfig().setBackground(false);
				trackEventFull(date, context.getSessionManager().getCurrentPageName(), 2001,
						"Page_Background", currentPrevPageName, null, args);
				String currentPage = context.getSessionManager().getCurrentPageName();
				if (currentPage == null || currentPage.length() <= 0) {
					trackEventFull(date, "Page_Usertrack", 1009, null, null, null, null);
				} else {
					trackEventFull(date, context.getSessionManager().getCurrentPageName(), 1009, null, null, null,
							null);
				}

				EventSender sender = context.getDataStore().getCommonStore();
				if (sender != null) {
					sender.putValue("APP_STATUS", AppStatus.RUNNING.toString());
					sender.flush();
				}
			} else {
				trackEventFull(date, pageNameFull, 2001, prevPageName, currentPrevPageName, null, args);
			}

			// A pending flush request in the config triggers one urgent upload after the entry
			// events are recorded, and the request is then cleared.
			if (context.getConfig().needsFlush()) {
				context.getUploadScheduler().urgentUpload();
				context.getConfig().setNeedsFlush(false);
			}
		} else {
			StatLogger.error(1, "PageKeyUndefinedException",
					"Please check the enter method passed the name of the page is empty value or '-'");
		}
	}

	/**
	 * 页面离开通知
	 * 
	 * @param pageKey
	 *            页面key
	 * @param args
	 *            自定义参数 自定义key-value
	 */
	public final void leavePage(Date date, String pageKey, String... args) {
		// An empty key logs an error but still falls through to the screen-off check at the end.
		if (pageKey == null || pageKey.length() <= 0) {
			StatLogger.error(1, "PageKeyUndefinedException", "Please check page Key passed to the leave method is empty");
		} else {
			String pageName = context.getSessionManager().getPageName(pageKey);
			// A key without a usable name returns early and skips the screen-off check.
			if (pageName == null || pageName.length() <= 0 || pageName.equals("-")) {
				StatLogger.error(1, "PageNameUndefinedException",
						String.format("Please call create(TBS.Page.create) method first.(PageKey:%s).", pageKey));
				return;
			}

			// The app counts as leaving to another app only when a top activity is known and
			// belongs to a different package.
			ComponentName top = CommonUtils.getTopActivity(context.getContext());
			boolean isOtherApp = (top != null && !top.getPackageName().equals(context.getContext().getPackageName()));

			// Nothing is recorded unless the session manager accepts the leave; the duration is
			// read only after it does.
			if (context.getSessionManager().leavePage(pageKey)) {
				long duration = context.getSessionManager().getLastDuration();
				String[] pageParamsKeys = context.getSessionManager().getListParams(pageKey);
				if (pageParamsKeys != null) {
					String[] vars = context.getSessionManager().getParams(pageParamsKeys);
					if (vars != null) {
						if (args != null) {
							String[] newArgs = new String[args.length + vars.length];
							System.arraycopy(args, 0, newArgs, 0, args.length);
							System.arraycopy(vars, 0, newArgs, args.length, vars.length);
							args = newArgs;
						} else {
							args = vars;
						}
					}
				}
				// Leaving to another app sends 2002 with the duration, then 1010 with the pending
				// duration. It then reports IN_BACKGROUND, sets the background flag and flushes the
				// buffered records for upload.
				if (isOtherApp) {
					if (duration > 0) {
						trackEventFull(date, pageName, 2002, String.valueOf(duration), null, null, args);
					} else {
						StatLogger.error(1, "Method is not called Exception",
								String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
					}
					context.getConfig();
					trackEventFull(date, pageName, 1010, Long.valueOf(context.getSessionManager()
							.takePendingDuration()), null, null, null);
					context.getUploadScheduler().commitTrafficStats("Page_Usertrack");
					EventSender sender = context.getDataStore().getCommonStore();
					if (sender != null) {
						sender.putValue("APP_STATUS", AppStatus.IN_BACKGROUND.toString());
						sender.flush();
					}
					// With the background flag set here, the screen-off check at the end of this
					// call finds the app already in background and records no second 1010.
					context.getConfig().setBackground(true);
					flushData();
				} else if (duration > 0) {
					trackEventFull(date, pageName, 2002, String.valueOf(duration), null, null, args);
				} else {
					StatLogger.error(1, "Method is not called Exception",
							String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
				}
			}
		}
		// On SDK 7 and above, a leave or destroy that happens while the screen is off also marks
		// the app as in background.
		if (CommonUtils.getSdkVersion() >= 7) {
			if (CommonUtils.isScreenOff(context.getContext())) {
				onScreenOff(date);
			}
		}
	}

	/**
	 * 屏幕熄屏时，若应用尚未处于后台则记录进入后台。
	 */
	private void onScreenOff(Date date) {
		// Guarded by the background flag, so a leave to another app followed by this check in the
		// same call records 1010 only once.
		if (!context.getConfig().isInBackground()) {
			trackEventFull(date, "Page_Usertrack", 1010, Long.valueOf(context.getSessionManager()
					.takePendingDuration()), null, null, null);
			// Same steps as leaving to another app, but with status SCREEN_OFF and the page fixed
			// to "Page_Usertrack".
			context.getUploadScheduler().commitTrafficStats("Page_Usertrack");
			EventSender sender = context.getDataStore().getCommonStore();
			if (sender != null) {
				sender.putValue("APP_STATUS", AppStatus.SCREEN_OFF.toString());
				sender.flush();
			}
			context.getConfig().setBackground(true);
			flushData();
		}
	}

	/**
	 * 以优先级8写入缓存数据并上传
	 */
	private void flushData() {
		// Stores the buffered records with priority 8, then starts an upload.
		context.getUploadScheduler().flushAndUpload(8);
		EventSender sender = context.getDataStore().getCommonStore();
		if (sender != null) {
			sender.flush();
		}
	}

	/**
	 * 页面销毁通知
	 * 
	 * @param pageKey
	 *            页面key
	 * @param args
	 *            自定义参数 自定义key-value
	 */
	public final void destroyPage(Date date, String pageKey, String... args) {
		if (pageKey == null || pageKey.length() <= 0) {
			StatLogger.error(1, "PageKeyUndefinedException", "Please check page Key passed to the destroy method is empty");
		} else {
			String pageName = context.getSessionManager().getPageName(pageKey);
			if (pageName == null || pageName.length() <= 0 || pageName.equals("-")) {
				StatLogger.error(1, "PageNameUndefinedException",
						String.format("Please call create(TBS.Page.create) method first.(PageKey:%s).", pageKey));
				return;
			}

			// The duration is read before the destroy call and is used only if that call returns
			// true; a non-positive duration logs an error instead of recording a 2004 event.
			long duration = context.getSessionManager().getPageDuration(pageKey);

			if (context.getSessionManager().destroyPage(pageKey)) {
				if (duration > 0) {
					trackEventFull(date, pageName, 2004, Long.valueOf(duration), null, null, args);
				} else {
					StatLogger.error(1, "Method is not called Exception",
							String.format("Please call TBS.Page.enter first(PageKey:%s).", pageKey));
				}
			}
		}
		if (CommonUtils.getSdkVersion() >= 7) {
			if (CommonUtils.isScreenOff(context.getContext())) {
				onScreenOff(date);
			}
		}
	}

	/**
	 * 创建一个页面
	 * 
	 * @param pageKey
	 *            页面key
	 * @param pageName
	 *            页面名称，以此名称出现在报表中
	 */
	public final void createPage(Date date, String pageKey, String pageName) {
		if (pageKey == null || pageKey.length() <= 0) {
			StatLogger.error(1, "PageKeyUndefinedException", "Please check page Key passed to the create method is empty");
			return;
		}
		if (pageName == null || pageName.length() <= 0 || pageName.equals("-")) {
			StatLogger.error(1, "PageNameUndefinedException",
					String.format("Please check PageKey corresponding page has defined(PageKey:%s).", pageKey));
			return;
		}

		String pageNameFull = pageName;
		if (!pageName.startsWith("Page_")) {
			pageNameFull = "Page_" + pageName;
		}

		// Registers the prefixed name under the key and then records 2003; no enter or leave
		// events happen here.
		context.getSessionManager().createPage(pageKey, pageNameFull);

		trackEventFull(date, pageNameFull, 2003, null, null, null, null);
	}

	/**
	 * 设置渠道（推广）
	 * 
	 * @param channel
	 *            渠道key，"@"之后的部分会被忽略
	 * */
	public final void setChannel(String channel) {
		if (channel == null || channel.length() <= 0) {
			return;
		}
		if (!CommonUtils.isValidString(channel)) {
			StatLogger.error(1, "ArgsError", "Channel can not be '\\n' or \"||\"");
			return;
		}
		// Text from the first "@" on is dropped, e.g. "store@abc" becomes "store". A leading "@"
		// gives index 0, so the whole string is kept.
		int index = channel.indexOf("@");
		if (index > 0) {
			context.getSwitcher().setChannel(channel.substring(0, index));
		} else {
			context.getSwitcher().setChannel(channel);
		}
	}

	/**
	 * 绑定Activity
	 * @param activity Activity
	 * @param restartDelay 重启延迟(ms)
	 * @param maxRestartCount 最大重启次数
	 */
	public final void bindActivity(Activity activity, int restartDelay, int maxRestartCount) {
		// The activity, restart delay and restart count go to the crash handler unchanged.
		context.getCrashHandler().setRestartActivity(activity, restartDelay, maxRestartCount);
	}

	/**
	 * 记录下载事件
	 * 
	 * @param date
	 * @param category
	 * @param itemName
	 * @param size
	 * @param second
	 * @param start
	 * @param finish
	 * @param _continue
	 */
	public final void trackDownload(Date date, String category, String itemName, long size, long second, String start,
			String finish, boolean _continue) {
		if (category == null || category.length() <= 0 || category.equals("-")) {
			StatLogger.error(1, "Category Name Error", "The download category can not be empty or '-'.");
			return;
		}
		if (itemName == null || itemName.length() <= 0 || itemName.equals("-")) {
			StatLogger.error(1, "Item ID Error", "The download item id can not be empty or '-'.");
			return;
		}
		if (size < 0) {
			StatLogger.error(1, "Size Format Error", "The size of the download content can not be less than 0.");
			return;
		}
		if (second < 0) {
			StatLogger.error(1, "Time Format Error", "Download time consumption can not be less than 0.");
			return;
		}
		// Start and finish are sent only when both are present; otherwise the kvs carry only
		// continue and category. Size and seconds are boxed into arg2 and arg3, so a size of 2048
		// is sent as "2048".
		if (start == null || start.length() <= 0 || finish == null || finish.length() <= 0) {
			trackEventFull(date, "Page_Usertrack", 4008, itemName, size, second, "continue=" + _continue, "category="
					+ category);
		} else {
			trackEventFull(date, "Page_Usertrack", 4008, itemName, size, second, "start=" + start, "finish=" + finish,
					"continue=" + _continue, "category=" + category);
		}
	}

	/**
	 * 记录系统返回事件
	 */
	public final void trackSystemBack() {
		// Only the referer changes here; nothing is recorded until the next control event, which
		// sends this string as its value2.
		context.getSessionManager().setReferer("Page_Usertrack_Button_SystemBack");
	}

	/**
	 * 埋点
	 * <P>
	 * 向SDK传输一些控件的信息，SDK处理后会在相应的埋点处上传相关信息
	 * 
	 * @param pageName
	 *            页面名称
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param args
	 *            自定义参数 自定义key-value
	 */

	public final void trackClickOnPage(Date date, String pageName, String controlName, String controlTitle,
			String... args) {
		// arg1 joins name and title with '-', e.g. "buy" and "Now" give "buy-Now". A null title
		// gives "buy-null", and an empty title gives "buy-", which is written to history but not
		// recorded as a trace.
		trackEventFull(date, pageName, 2101, controlName + "-" + controlTitle, null, null, args);
	}

	/**
	 * 默认埋点
	 * <P>
	 * 使用当前页面，向SDK传输控件名称和控件标题
	 * 
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * 
	 */
	public final void trackClickDefault(Date date, String controlName, String controlTitle) {
		// The null is passed as the args varargs array itself, so no extra kvs are sent.
		trackClick(date, controlName, controlTitle, null);
	}

	/**
	 * 埋点
	 * <P>
	 * 向SDK传输一些控件的信息，SDK处理后会在相应的埋点处上传相关信息
	 * 
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param args
	 *            自定义参数 自定义key-value
	 */
	public final void trackClick(Date date, String controlName, String controlTitle, String... args) {
		// The current page name is read at call time; if none is set, the event is dropped and,
		// while the switch is on, logged as PageNameUndefinedException.
		trackEventFull(date, context.getSessionManager().getCurrentPageName(), 2101, controlName + "-" + controlTitle,
				null, null, args);
	}

	/**
	 * 自定义控件曝光
	 * 
	 * @param pageName
	 * @param controlName
	 * @param controlTitle
	 */
	public final void trackExposure(Date date, String pageName, String controlName, String controlTitle, String... kvs) {

		// 2103 passes the control-event bit test in trackEventFull, so exposures follow the same
		// path as clicks, including the referer chain.
		trackEventFull(date, pageName, 2103, controlName + "-" + controlTitle, null, null, kvs);
	}

	/**
	 * 自定义控件曝光（当前页面）
	 * 
	 * @param controlName
	 * @param controlTitle
	 */
	public final void trackExposureDefault(Date date, String controlName, String controlTitle) {
		trackExposureOnPage(date, controlName, controlTitle, null);
	}

	/**
	 * 自定义控件曝光（当前页面）
	 * 
	 * @param controlName
	 * @param controlTitle
	 */
	public final void trackExposureOnPage(Date date, String controlName, String controlTitle, String... kvs) {
		trackEventFull(date, context.getSessionManager().getCurrentPageName(), 2103, controlName + "-" + controlTitle,
				null, null, kvs);
	}

	/**
	 * 用户行为跟踪
	 * 
	 * @param pageName
	 *            页面名称
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param tag
	 *            控件索引
	 */
	public final void trackSelect(Date date, String pageName, String controlName, String controlTitle, int tag) {
		// Delegates with null args, so only session page parameters can be added.
		trackSelectWithArgs(date, pageName, controlName, controlTitle, tag, null);
	}

	/**
	 * 用户行为跟踪
	 * 
	 * @param pageName
	 *            页面名称
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param tag
	 *            控件索引
	 * @param args
	 *            自定义参数 自定义key-value
	 */
	public final void trackSelectWithArgs(Date date, String pageName, String controlName, String controlTitle, int tag,
			String... args) {
		// The referer goes in arg2 and the tag in arg3. For 2102 the history line reads
		// "Selected:<arg1> index:<tag>", while the trace record puts the referer read inside
		// trackEventFull into the value2 slot.
		trackEventFull(date, pageName, 2102, controlName + "-" + controlTitle, context
				.getSessionManager().getReferer(), tag, args);
	}

	/**
	 * 用户行为跟踪（当前页面）
	 * 
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param tag
	 *            控件索引
	 */
	public final void trackSelectDefault(Date date, String controlName, String controlTitle, int tag) {
		trackSelectDefaultWithArgs(date, controlName, controlTitle, tag, null);
	}

	/**
	 * 用户行为跟踪（当前页面）
	 * 
	 * @param controlName
	 *            控件名称
	 * @param controlTitle
	 *            控件标题
	 * @param tag
	 *            控件索引
	 * @param kvs
	 *            自定义参数 自定义key-value
	 */
	public final void trackSelectDefaultWithArgs(Date date, String controlName, String controlTitle, int tag, String... kvs) {
		// controlName forms the control part of arg1; the event is recorded on the current page.
		trackEventFull(date, context.getSessionManager().getCurrentPageName(), 2102, controlName + "-" + controlTitle,
				context.getSessionManager().getReferer(), tag, kvs);
	}

	/**
	 * 推送消息达到数（Push Arrive）
	 * 
	 * @param date
	 *            时间节点 required
	 * @param pushCategoryName
	 *            推送业务唯一标识 required
	 */
	public final void trackPushArrive(Date date, String pushCategoryName) {
		// The three push methods differ only in id (4002, 4003 or 4004); each records on
		// "Page_Usertrack" with the category in arg1.
		if (pushCategoryName == null || pushCategoryName.length() <= 0 || pushCategoryName.equals("-")) {
			StatLogger.error(1, "PushArrive", "The pushCategoryName can not be empty or '-'");
			return;
		}

		trackEventFull(date, "Page_Usertrack", 4002, pushCategoryName, null, null, null);
	}

	/**
	 * 推送消息展示数（Push Display）
	 * 
	 * @param date
	 *            required
	 * @param pushCategoryName
	 *            required
	 */
	public final void trackPushDisplay(Date date, String pushCategoryName) {
		if (pushCategoryName == null || pushCategoryName.length() <= 0 || pushCategoryName.equals("-")) {
			StatLogger.error(1, "PushDisplay", "The pushCategoryName can not be empty or '-'");
			return;
		}

		trackEventFull(date, "Page_Usertrack", 4003, pushCategoryName, null, null, null);
	}

	/**
	 * 推送点击数（Push View）
	 * 
	 * @param date
	 *            required
	 * @param pushCategoryName
	 *            required
	 */
	public final void trackPushView(Date date, String pushCategoryName) {
		if (pushCategoryName == null || pushCategoryName.length() <= 0 || pushCategoryName.equals("-")) {
			StatLogger.error(1, "PushView", "The pushCategoryName can not be empty or '-'");
			return;
		}

		trackEventFull(date, "Page_Usertrack", 4004, pushCategoryName, null, null, null);
	}

	/**
	 * 搜索关键词
	 * 
	 * @param date
	 *            required
	 * @param category
	 *            搜索类别 required
	 * @param keyword
	 *            搜索关键词 required
	 */
	public final void trackSearchKeyword(Date date, String category, String keyword) {
		// A missing or "-" keyword is sent as "Empty"; the keyword is URL-encoded into arg2.
		keyword = (keyword == null || keyword.length() <= 0 || keyword.equals("-")) ? "Empty"
				: keyword;

		// For example, "red shoes" is sent as "red+shoes"; the category is checked only by
		// trackEventFull's own validation.
		trackEventFull(date, "Page_Usertrack", 4005, category, URLEncoder.encode(keyword), null, null);
	}

	/**
	 * error跟踪
	 * 
	 * @param t
	 *            Throwable
	 */
	public final void trackError(Throwable t) {
		// Errors are forwarded only when a crash handler exists.
		if (context.getCrashHandler() != null) {
			context.getCrashHandler().recordCrash(t);
		}
	}

	/**
	 * 微博分享事件跟踪
	 * 
	 * @param date
	 *            required
	 * @param pageName
	 *            微博分享业务唯一标识（点击分享的页面名
	 * @param shareContent
	 *            分享内容url
	 */
	public final void trackWeiboShare(Date date, String pageName, String shareContent) {
		if (shareContent == null || shareContent.length() <= 0 || shareContent.equals("-")) {
			StatLogger.error(1, "WeiboShare", "The shareContent can not be empty or '-'");
			return;
		}

		// The page name goes in arg1 and the encoded content in arg2, both recorded on
		// "Page_Usertrack".
		trackEventFull(date, "Page_Usertrack", 5001, pageName, URLEncoder.encode(shareContent), null, null);
	}

	/**
	 * 跟踪登录事件
	 * 
	 * @param date
	 *            required
	 * @param logonId
	 *            用户标识
	 */
	public final void trackLogin(Date date, String logonId) {
		// logonId is not checked here; an invalid value is rejected by trackEventFull's
		// validation.
		trackEventFull(date, "Page_Usertrack", 1006, logonId, null, null, null);
	}

	/**
	 * 更新应用级全局属性
	 * 
	 * @param args
	 *            属性名,属性值
	 * @param appName
	 *            应用名称
	 */
	public final void updateProperties(String appName, String... args) {
		context.getSessionManager().addListParams(appName, args);
	}

	/**
	 * 移除应用级全局属性
	 * 
	 * @param args
	 * @param appName
	 */
	public final void removeProperties(String appName, String... args) {
		context.getSessionManager().removeListParams(appName, args);
	}

	/**
	 * 设置应用级全局属性
	 * 
	 * @param key
	 * @param value
	 */
	public final void setProperty(String key, Object value) {
		context.getSessionManager().putParam(key, value);
	}

	/**
	 * 清除会话数据、日志缓存和缓存数据
	 */
	public final void resetSessionData() {
		StatLogger.info(2, "Exec", "resetSessionData");
		// Clears session data, then the operator history, then the traffic tracker.
		context.getSessionManager().resetPageState();
		context.getOperatorHistory().clear();
		context.getTrafficTracker().reset();
	}

}
