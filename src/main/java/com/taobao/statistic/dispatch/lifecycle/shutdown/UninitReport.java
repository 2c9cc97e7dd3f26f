/*
 * Teardown step that puts the buffer in state 5, restores the default crash handler, commits
 * traffic stats and records the uninit events. Code 1010 carries the pending session duration
 * unless the config says uninit was already reported; code 1004 always carries the total duration.
 */
package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

public final class UninitReport extends ChainHandler {
    private EngineContext manager = null;

    public UninitReport(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        // The buffer state is set before the crash handler and upload scheduler stop.
        this.manager.getBuffer().flush(5);
        this.manager.getCrashHandler().restoreDefaultHandler();
        this.manager.getUploadScheduler().commitTrafficStats("Page_UsertrackUninit");
        this.manager.getConfig();
        if (!this.manager.getConfig().isUninitReported()) {
            // Here the duration is sent as a string, unlike the Long sent with code 1004.
            this.manager.getEventDispatcher().commitEventWithValue("Page_UsertrackUninit", 1010, new StringBuilder().append(this.manager.getSessionManager().takePendingDuration()).toString());
        }
        long duration = this.manager.getSessionManager().getTotalDuration();
        String pageName = this.manager.getSessionManager().getCurrentArg();
        boolean pageMissing = pageName == null || pageName.length() <= 0;
        // The total duration is filed under the current arg as page name, so "Home" files it under
        // "Home", while null, empty or "-" falls back to "Page_Usertrack".
        if (pageMissing || pageName.equals("-")) {
            this.manager.getEventDispatcher().commitEventWithValue("Page_Usertrack", 1004, Long.valueOf(duration));
            return;
        }
        this.manager.getEventDispatcher().commitEventWithValue(pageName, 1004, Long.valueOf(duration));
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
