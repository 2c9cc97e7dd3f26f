/*
 * Startup step that runs just before the listener: it records init events under the
 * "Page_UsertrackInit" page name, then reports result 0 to the input handler and passes the input
 * on. The events are the foreground init commit, code 1009, code 6003 with the storage writer's
 * size limit, and code 6602 with the external storage state.
 */
package com.taobao.statistic.dispatch.lifecycle.init;

import android.os.Environment;

import com.taobao.statistic.InitResultHandler;
import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

final class InitTask extends ChainHandler {
    private EngineContext manager = null;

    public InitTask(EngineContext engineContext) {
        this.manager = engineContext;
    }

    @Override
    public final void reset() {
        this.manager.getUploadScheduler().commitForegroundInit();
        this.manager.getConfig();
        this.manager.getEventDispatcher().commitEventByCode("Page_UsertrackInit", 1009);
        int count = this.manager.getStorageWriter().getSizeLimit();
        this.manager.getEventDispatcher().commitEventWithValue("Page_UsertrackInit", 6003, Integer.valueOf(count));
        try {
            String externalStorageState = Environment.getExternalStorageState();
            // A null or empty storage state sends no 6602 event at all.
            if (externalStorageState != null && externalStorageState.length() > 0) {
                // Mounted gives (true, true) and read-only gives (true, false); any other state
                // gives (false, false) plus the state in upper case, so "removed" is sent as
                // "REMOVED".
                if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    this.manager.getEventDispatcher().commitEventWithValues("Page_UsertrackInit", 6602, Boolean.valueOf(true), Boolean.valueOf(true));
                } else if (externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    this.manager.getEventDispatcher().commitEventWithValues("Page_UsertrackInit", 6602, Boolean.valueOf(true), Boolean.valueOf(false));
                } else {
                    this.manager.getEventDispatcher().commitEventWithTriple("Page_UsertrackInit", 6602, Boolean.valueOf(false), Boolean.valueOf(false), externalStorageState.toUpperCase());
                }
            }
        } catch (Exception e) {
            // A failure while reading the storage state goes to the dispatcher's exception handler
            // and does not end the step, so result 0 is still reported below.
            this.manager.getEventDispatcher().onCaughtException(e);
        }
        ((InitResultHandler) getInput()).onInitResult(0);
        setOutput(getInput());
    }

    @Override
    public final boolean validate(Object obj) {
        return obj != null && obj instanceof InitResultHandler;
    }
}
