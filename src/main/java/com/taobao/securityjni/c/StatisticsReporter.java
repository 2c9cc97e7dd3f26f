package com.taobao.securityjni.c;

import java.lang.reflect.Method;

public final class StatisticsReporter {

    private static boolean enabled = false;

    /**
     * Commits an event through the statistics library's commitEvent method,
     * looked up by reflection. Does nothing if the class or method is missing.
     *
     * @param module     : module name
     * @param modulePoint: event action
     * @param value1     : first value
     * @param value2     : second value
     */
    public static void commitEvent(String module, String modulePoint, String value1, String value2) {
        // The 2 fills the int slot of commitEvent(String, int, Object, Object, Object), so the
        // order here must match clzArgs.
        Object[] params = new Object[]{module, 2, modulePoint, value1, value2};
        Class clz = StatisticsReporter.findStatisticClass();
        if (clz != null) {
            Class[] clzArgs = {String.class, int.class, Object.class, Object.class, Object.class};
            Method method;
            Object instance;
            try {
                method = clz.getMethod("trackEvent", clzArgs);
                instance = null;
            } catch (NoSuchMethodException e) {
                return;
            }

            try {
                // If instantiation fails, instance stays null and the event is silently dropped.
                instance = clz.newInstance();
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }

            if (method != null && instance != null) {
                try {
                    // Any exception thrown by the target method is swallowed, so callers never see
                    // it.
                    method.invoke(instance, params);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * find proper class
     *
     * @return Class
     */
    private static Class<?> findStatisticClass() {
        Class clz = null;

        // Tries the first class name and falls back to the second; returns null if neither can be
        // loaded.
        try {
            clz = Class.forName("com.taobao.statistic.EventTracker");
        } catch (ClassNotFoundException e) {
        }

        if (clz == null) {
            try {
                clz = Class.forName("com.taobao.statistic.TBS.Ext");
            } catch (ClassNotFoundException e) {
            }
        }

        return clz;
    }
}
