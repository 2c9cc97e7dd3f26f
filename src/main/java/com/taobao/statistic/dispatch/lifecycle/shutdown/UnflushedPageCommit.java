/*
 * Teardown step that finishes the current page's lifecycle events before the event flush. When
 * page commits are enabled and the session's page flags are nonzero, it sends enter, leave and
 * destroy events for the current page, one for each stage whose bit is not set.
 */
package com.taobao.statistic.dispatch.lifecycle.shutdown;

import com.taobao.statistic.Constants;
import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;

import org.garnevio.android.library.chain.ChainHandler;

public final class UnflushedPageCommit extends ChainHandler {
    private EngineContext manager = null;

    public UnflushedPageCommit(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        if (this.manager.getConfig().isPageCommitEnabled()) {
            int flags = this.manager.getSessionManager().getPageFlags();
            // Flags of 0 send nothing and log nothing.
            if (flags != 0) {
                boolean pageMissing;
                String pendingPage = this.manager.getSessionManager().getCurrentPage();
                if (pendingPage == null || pendingPage.length() <= 0) {
                    pageMissing = true;
                } else {
                    pageMissing = false;
                }
                if (!pageMissing) {
                    // A set bit means that part was already committed
                    if ((flags & 2) == 0) {
                        this.manager.getEventDispatcher().enterPage(pendingPage, Constants.RELOAD_ARGS);
                    }
                    // For example, flags 6 (bits 2 and 4 set) skip enter and leave, so only
                    // destroy is sent.
                    if ((flags & 4) == 0) {
                        this.manager.getEventDispatcher().leavePage(pendingPage, Constants.RELOAD_ARGS);
                    }
                    if ((flags & 8) == 0) {
                        this.manager.getEventDispatcher().destroyPage(pendingPage, Constants.RELOAD_ARGS);
                    }
                }
                // This log runs even when the page name is missing and no event was sent.
                StatLogger.info(2, "CommitUnCompletePageEvent", "Flush");
            }
        }
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
