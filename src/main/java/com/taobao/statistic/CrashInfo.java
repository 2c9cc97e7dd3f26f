package com.taobao.statistic;

/**
 * Crash details for the crash handler: the instance half of StatLogger under the name the crash
 * code uses.
 */
public class CrashInfo extends StatLogger {
    public CrashInfo(Object contextObj, Object mainObj, Object extraObj, String... args) {
        super(contextObj, mainObj, extraObj, args);
    }
}
