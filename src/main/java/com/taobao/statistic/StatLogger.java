package com.taobao.statistic;

import android.app.Activity;

import com.taobao.statistic.dispatch.EventDispatcher;

/**
 * 记录运行时状态
 * 
 */
public class StatLogger {
    private Object mainObj;

    private Object contextObj;

    private Object extraObj;

    private String[] args;

    /**
     * Keeps contextObj, eventID as the main object, and the trailing strings as args; extraObj
     * always starts null.
     */
    public StatLogger(Object contextObj, Object eventID, Object args,
            String... args2) {
        super();
        this.contextObj = contextObj;
        this.mainObj = eventID;
        this.extraObj = null;
        this.args = args2;
    }

    public final Object getContextObj() {
        return contextObj;
    }

    public final Object getMainObj() {
        return mainObj;
    }

    public final Object getExtraObj() {
        return extraObj;
    }

    public final String[] getArgs() {
        return args;
    }

    /*
     * 自定义事件日志接口
     */
    public static void logEvent(EventType level, String msg) {
        // A null level, or a null or empty message, drops the event silently.
        if (level == null || (msg != null && msg.length() > 0) == false) {
            return;
        }
        // Every logging call reads the dispatcher under TBSEngine.engineLock, so it cannot
        // interleave with initEngine. With no engine instance yet, the call does nothing.
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.ctrlClicked(level.toString(), msg, false);
            }
        }
    }

    /*
     * 按钮事件日志接口
     */
    public static void logInfo(String msg) {
        // logInfo always records under the Button event type.
        logEvent(EventType.Button, msg);
    }

    /*
     * 一个页面打开后
     */
    public static void logWarn(String msg) {
        // Null or empty page names are ignored.
        if (msg == null || (msg != null && msg.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                // Enters the page with an empty argument array, never null.
                eReporter.enterPage(msg, new String[0]);
            }
        }
    }

    /*
     * 一个页面关闭前
     */
    public static void logError(String msg) {
        if (msg == null || (msg != null && msg.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.leavePage(msg);
            }
        }
    }

    /*
     * 页面销毁
     */
    public static void logVerbose(String msg) {
        if (msg == null || (msg != null && msg.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.destroyPage(msg);
            }
        }
    }

    /*
     * 页面创建
     */
    public static void logPair(String msg, String url) {
        // Both the name and the url must be non-empty, otherwise nothing is recorded.
        if ((msg != null && msg.length() > 0) == false
                || (url != null && url.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.createPage(msg, url);
            }
        }
    }

    /*
     * 页面创建（名称与url相同）
     */
    public static void logMessage(String url) {
        if ((url != null && url.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                // The url doubles as the page name.
                eReporter.createPage(url, url);
            }
        }
    }

    /**
     * This forwards goBack to the dispatcher.
     */
    public static void flush() {
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.goBack();
            }
        }
    }

    /*
     * 记录activity日志
     */
    public static void reportActivity(android.app.Activity activity, int restartDelay,
            int maxRestartCount) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.getTracker().bindActivity(activity, restartDelay, maxRestartCount);
            }
        }
    }

    /**
     * A null throwable is ignored; any other is handed to onCaughtException.
     */
    public static void logThrowable(Throwable e) {
        if (e == null) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher eReporter = TBSEngine.currentUsertrack();
            if (eReporter != null) {
                eReporter.onCaughtException(e);
            }
        }
    }

}
