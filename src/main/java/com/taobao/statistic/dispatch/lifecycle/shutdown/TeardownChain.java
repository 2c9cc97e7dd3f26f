package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.HandlerChain;

/**
 * Runs teardown in order: uninit report, receiver unregister, pending page commit, event flush,
 * event dispatcher flush, background upload.
 */
public final class TeardownChain {
    private HandlerChain chain = null;

    public TeardownChain(EngineContext managedDependencyProvider) {
        NoOpStep noOpStep = new NoOpStep(managedDependencyProvider);
        UninitReport uninitReport = new UninitReport(managedDependencyProvider);
        ReceiverUnregister unregister = new ReceiverUnregister(managedDependencyProvider);
        UnflushedPageCommit unflushedPageCommit = new UnflushedPageCommit(managedDependencyProvider);
        StopMonitor stopMonitor = new StopMonitor(managedDependencyProvider);
        BackgroundUploadStarter uploadStarter = new BackgroundUploadStarter(managedDependencyProvider);
        FlushStep flushStep = new FlushStep(managedDependencyProvider);
        this.chain = new HandlerChain();
        // Page commits and the crash reports of FlushStep come before StopMonitor so its flush
        // includes them. The upload starts only
        // after events and reporting have stopped.
        this.chain.addHandler(noOpStep).addHandler(uninitReport).addHandler(unregister).addHandler(unflushedPageCommit).addHandler(flushStep).addHandler(stopMonitor).addHandler(uploadStarter);
    }

    public final boolean isChainPassed() {
        return this.chain != null ? this.chain.execute() : false;
    }
}
