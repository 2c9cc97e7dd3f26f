package com.taobao.statistic;

/**
 * Kinds of control events for StatLogger.logEvent; the name becomes the control prefix, e.g.
 * "Button-Buy".
 */
public enum EventType {
    Button
}
