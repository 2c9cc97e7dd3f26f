/*
 * Holds the last recorded page and control in static fields shared across all instances. Each
 * instance also keeps a set of the event names registered on it. The static methods lock on the
 * class and the instance methods lock on the instance, so the two groups do not block each other.
 */
package com.taobao.statistic.module.event;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The names of the events registered for the session, and the last page and control recorded.
 */
public final class EventLog extends Tracker {
    private static String lastPage = "";
    private static String lastControl = "";
    /**
     * Keeps the order of first registration, and a repeated name is stored only once.
     */
    private final Set<String> registered = new LinkedHashSet<String>();

    public EventLog(EngineContext engineContext) {
        super(engineContext);
    }

    public static synchronized void recordPage(String page) {
        lastPage = page;
    }

    public static synchronized void recordControl(String control) {
        lastControl = control;
    }

    public synchronized void clear() {
        registered.clear();
    }

    public synchronized void register(String eventName) {
        registered.add(eventName);
    }
}
