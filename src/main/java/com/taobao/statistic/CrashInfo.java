package com.taobao.statistic;

/**
 * Crash details for the crash handler: the instance half of StatLogger under the name the crash
 * code uses.
 */
public class CrashInfo extends StatLogger {
    public CrashInfo(Object contextObj, Object eventID, Object args, String... args2) {
        super(contextObj, eventID, args, args2);
    }
}
