/*
 * First startup step: it reads the app key and secret from the switcher and passes the chain input
 * on as output only when both are usable. Otherwise it logs an error and reports result 2 to the
 * input handler, and no output is set on that path.
 */
package com.taobao.statistic.dispatch.lifecycle.init;

import com.taobao.statistic.InitResultHandler;
import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;

import org.garnevio.android.library.chain.ChainHandler;

final class AppKeyCheck extends ChainHandler {
    private EngineContext manager = null;

    public AppKeyCheck(EngineContext engineContext) {
        this.manager = engineContext;
    }

    @Override
    public final void reset() {
        InitResultHandler initResultHandler = (InitResultHandler) getInput();
        String appKey = this.manager.getSwitcher().getAppKey();
        String appSecret = this.manager.getSwitcher().getAppSecret();
        // Both values must be set and must not be the "-" placeholder
        if (appKey != null && appKey.length() > 0 && !appKey.equals("-")
                && appSecret != null && appSecret.length() > 0 && !appSecret.equals("-")) {
            setOutput(getInput());
        } else {
            StatLogger.error(1, "CheckCondition", "Appkey or AppSecret can not be empty.");
            // Result 2 goes straight to the listener here, while InitTask reports 0 on the success
            // path.
            initResultHandler.onInitResult(2);
        }
    }

    @Override
    public final boolean validate(Object obj) {
        return obj != null && obj instanceof InitResultHandler;
    }
}
