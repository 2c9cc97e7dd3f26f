package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

/**
 * Flushes the event dispatcher, including page commits made by the step before, then sets buffer
 * state 8.
 */
public final class StopMonitor extends ChainHandler {
    private EngineContext manager = null;

    public StopMonitor(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        this.manager.getEventDispatcher().flush();
        this.manager.getBuffer().flush(8);
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
