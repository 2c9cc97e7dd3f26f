package com.taobao.statistic;

import com.taobao.statistic.dispatch.EventDispatcher;

/**
 * 事件埋点类，进行简单的灌数日志
 * */
public class EventTracker {

    /**
     * 发送控件事件信息
     * 
     * @param control
     *            String
     * @param actionId
     *            int
     * */
    @Deprecated
    public static void trackEvent(String control, int actionId) {

        trackEvent(control, actionId, null, null, null, (String[]) null);

    }

    /**
     * 发送控件事件信息
     * 
     * @param control
     *            String
     * @param actionId
     *            int
     * @param arg1
     *            Object
     * */
    @Deprecated
    public static void trackEvent(String control, int actionId, Object arg1) {

        // Missing trailing arguments are filled with null. (String[]) null passes a null labels
        // array, not an array holding one null.
        trackEvent(control, actionId, arg1, null, null, (String[]) null);

    }

    /**
     * 发送控件事件信息
     * 
     * @param control
     *            String
     * @param actionId
     *            int
     * @param arg1
     *            Object
     * @param arg2
     *            Object
     * */
    @Deprecated
    public static void trackEvent(String control, int actionId, Object arg1,
            Object arg2) {

        trackEvent(control, actionId, arg1, arg2, null, (String[]) null);

    }

    /**
     * 发送控件事件信息
     * 
     * @param control
     *            String
     * @param actionId
     *            int
     * @param arg1
     *            Object
     * @param arg2
     *            Object
     * @param arg3
     *            Object
     * */
    @Deprecated
    public static void trackEvent(String control, int actionId, Object arg1,
            Object arg2, Object arg3) {

        trackEvent(control, actionId, arg1, arg2, arg3, (String[]) null);
    }

    /**
     * 发送控件事件信息
     * 
     * @param control
     *            String
     * @param actionId
     *            int
     * @param arg1
     *            Object
     * @param arg2
     *            Object
     * @param arg3
     *            Object
     * @param labels
     *            String
     * */
    @Deprecated
    public static void trackEvent(String control, int actionId, Object arg1,
            Object arg2, Object arg3, String... labels) {
        // All overloads end here. The event is dropped when no engine instance exists.
        synchronized (TBSEngine.engineLock) {
            EventDispatcher dispatcher = TBSEngine.currentUsertrack();
            if (dispatcher != null) {
                // labels may be null when reached through the shorter overloads.
                dispatcher.commitEventWithTags(control, actionId, arg1, arg2, arg3,
                        labels);
            }
        }
    }

}
