/*
 * Forwards app events to the current event dispatcher and also holds a set of constructor
 * arguments. Each static entry point first checks its input. It then takes TBSEngine.engineLock
 * and asks TBSEngine.currentUsertrack for the dispatcher, which is the active instance's first and
 * the pending one's second. If there is no dispatcher it does nothing, so calls made before
 * initEngine or after shutdown are dropped. Because shutdown takes the same lock, none of these
 * calls can run while it does.
 */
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

    /**
     * Holds the array reference passed in, not a copy. A caller that passes an explicit array and
     * later changes it also changes what getArgs returns.
     */
    private String[] args;

    /**
     * Keeps contextObj, mainObj and the trailing strings as args; the extraObj argument is not
     * stored, and the field always starts null.
     */
    public StatLogger(Object contextObj, Object mainObj, Object extraObj,
            String... args) {
        super();
        this.contextObj = contextObj;
        this.mainObj = mainObj;
        this.extraObj = null;
        this.args = args;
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
    public static void logEvent(EventType controlType, String controlTitle) {
        // A null control type, or a null or empty title, drops the event silently.
        if (controlType == null || (controlTitle != null && controlTitle.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // The control type is sent in its toString form, and the last flag is always false
                // from this class.
                dispatcher.ctrlClicked(controlType.toString(), controlTitle, false);
            }
        }
    }

    /*
     * 按钮事件日志接口
     */
    public static void logInfo(String controlTitle) {
        // Shorthand for a Button control; a null or empty title is still dropped by logEvent.
        logEvent(EventType.Button, controlTitle);
    }

    /*
     * 一个页面打开后
     */
    public static void logWarn(String pageKey) {
        // Null or empty page keys are ignored.
        if (pageKey == null || (pageKey != null && pageKey.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // Enters the page with an empty argument array rather than null.
                dispatcher.enterPage(pageKey, new String[0]);
            }
        }
    }

    /*
     * 一个页面关闭前
     */
    public static void logError(String pageKey) {
        // Same null-or-empty guard as logWarn, applied before the page is left.
        if (pageKey == null || (pageKey != null && pageKey.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                dispatcher.leavePage(pageKey);
            }
        }
    }

    /*
     * 页面销毁
     */
    public static void logVerbose(String pageKey) {
        // Same guard again; only a non-empty key reaches destroyPage.
        if (pageKey == null || (pageKey != null && pageKey.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                dispatcher.destroyPage(pageKey);
            }
        }
    }

    /*
     * 页面创建
     */
    public static void logPair(String pageKey, String pageName) {
        // Both the key and the name must be non-empty, otherwise nothing is recorded.
        if ((pageKey != null && pageKey.length() > 0) == false
                || (pageName != null && pageName.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // Key and name are passed separately here, unlike logMessage.
                dispatcher.createPage(pageKey, pageName);
            }
        }
    }

    /*
     * 页面创建（key与名称相同）
     */
    public static void logMessage(String pageName) {
        // Only the name is checked, since it serves as both key and name below.
        if ((pageName != null && pageName.length() > 0) == false) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // The page name doubles as the page key.
                dispatcher.createPage(pageName, pageName);
            }
        }
    }

    /**
     * Takes no input, so the only early exit is a missing dispatcher; otherwise it calls goBack on
     * that dispatcher.
     */
    public static void flush() {
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                dispatcher.goBack();
            }
        }
    }

    /*
     * 记录activity日志
     */
    public static void reportActivity(android.app.Activity activity, int restartDelay,
            int maxRestartCount) {
        // A null activity returns before the lock is taken.
        if (activity == null) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // Binding goes through the dispatcher's tracker, with both int values passed on
                // unchanged.
                dispatcher.getTracker().bindActivity(activity, restartDelay, maxRestartCount);
            }
        }
    }

    public static void logThrowable(Throwable e) {
        // A null throwable is ignored; any other goes to the dispatcher's onCaughtException.
        if (e == null) {
            return;
        }
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                dispatcher.onCaughtException(e);
            }
        }
    }

}
