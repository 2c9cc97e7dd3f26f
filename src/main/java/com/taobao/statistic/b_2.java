package com.taobao.statistic;

/**
 * StatLogger under the short name some click listeners use: b_2.a(type, msg) is logEvent.
 */
public class b_2 extends StatLogger {
    private b_2() {
        super(null, null, null);
    }

    public static void a(EventType level, String msg) {
        logEvent(level, msg);
    }
}
