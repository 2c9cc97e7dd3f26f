/*
 * A Tracker that adds no behaviour of its own; it only hands its EngineContext to the Tracker
 * constructor.
 */
package com.taobao.statistic.module.storage;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;

public final class StorageModule extends Tracker {
    public StorageModule(EngineContext engineContext) {
        super(engineContext);
    }
}
