package com.taobao.statistic;

/**
 * EventType under the short name used with b_2.
 */
public final class c_2 {
    public static final EventType Button = EventType.Button;

    private c_2() {
    }
}
