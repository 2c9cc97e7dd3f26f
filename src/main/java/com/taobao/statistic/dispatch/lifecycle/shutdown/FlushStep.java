package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

/**
 * Teardown step that reports the recorded caught exceptions, while the event queue still runs.
 */
public final class FlushStep extends ChainHandler {
    private EngineContext manager = null;

    public FlushStep(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        this.manager.getCrashHandler().reportAndClearRecords();
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
