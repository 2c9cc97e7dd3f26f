/*
 * Holds one event's type and its arguments by position, with the time of its creation; the getters
 * read arguments by position and give null past the end, so callers may pass fewer than seven.
 */
package com.taobao.statistic.dispatch;

import java.util.Date;

/**
 * One queued call for EventDispatcher: its type, its arguments by position and the time it was
 * made.
 */
public final class StatEvent {
    private final Date date = new Date();
    private StatEventType type = null;
    private Object[] args = new Object[0];

    public StatEventType getType() {
        return type;
    }

    public void setType(StatEventType type) {
        this.type = type;
    }

    public void setArgs(Object... args) {
        // A null array becomes an empty one, so arg never reads through null.
        this.args = args != null ? args : new Object[0];
    }

    public Date getDate() {
        return date;
    }

    private Object arg(int index) {
        // Example: with two arguments, getArg3 asks for index 2, which is not below length 2, so
        // it gets null and not an exception.
        return index < args.length ? args[index] : null;
    }

    public Object getArg1() {
        return arg(0);
    }

    public Object getArg2() {
        return arg(1);
    }

    public Object getArg3() {
        return arg(2);
    }

    public Object getArg4() {
        return arg(3);
    }

    public Object getArg5() {
        return arg(4);
    }

    /** The sixth argument. */
    public Object getArg6() {
        return arg(5);
    }

    public Object getArg7() {
        return arg(6);
    }
}
