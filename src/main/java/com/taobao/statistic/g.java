package com.taobao.statistic;

/**
 * EventTracker under the short name the push SDK and securityjni's StatisticsReporter use:
 * g.a(...) is trackEvent, and an instance answers commitEvent by reflection.
 */
public class g extends EventTracker {
    public g() {
    }

    public void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3) {
        trackEvent(page, eventId, arg1, arg2, arg3);
    }

    public static void a(String control, int actionId, Object arg1) {
        trackEvent(control, actionId, arg1);
    }

    public static void a(String control, int actionId, Object arg1, Object arg2) {
        trackEvent(control, actionId, arg1, arg2);
    }

    public static void a(String control, int actionId, Object arg1, Object arg2, Object arg3) {
        trackEvent(control, actionId, arg1, arg2, arg3);
    }

    public static void a(String control, int actionId, Object arg1, Object arg2, Object arg3,
            String... labels) {
        trackEvent(control, actionId, arg1, arg2, arg3, labels);
    }
}
