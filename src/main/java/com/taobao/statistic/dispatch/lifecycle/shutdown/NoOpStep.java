/*
 * Teardown step that does nothing and accepts any input; TeardownChain places it first, ahead of
 * the uninit report.
 */
package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

public final class NoOpStep extends ChainHandler {
    public NoOpStep(EngineContext engineContext) {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
