/*
 * Reports the status code that the startup chain built in UsertrackInstance.start delivers to this
 * handler. A non-zero code is written into the engine's common store as the failed-init app
 * status, and every code is logged, as info for 0 and as error otherwise. validate is true only
 * for another InitResultHandler.
 */
package com.taobao.statistic;

import com.taobao.statistic.dispatch.store.EventSender;

import org.garnevio.android.library.chain.ChainHandler;

/**
 * 初始化结果处理类
 * */
public class InitResultHandler extends ChainHandler {

    /**
     * The instance whose context holds the store and switcher that onInitResult uses.
     */
    final UsertrackInstance engine;

    InitResultHandler(UsertrackInstance engine) {
        this.engine = engine;
    }

    /**
     * Does nothing to the store when the engine has no context, and status 0 only logs. For status
     * 3 the stored value is the INIT_USERTRACK_SDK_FAIL name followed by "(3)".
     */
    public void onInitResult(int statusCode) {
        if (engine.statisticInstance != null) {
            if (statusCode != 0) {
                EventSender store = engine.statisticInstance
                        .getDataStore().getCommonStore();
                if (store != null) {
                    store.put(
                            "APP_STATUS",
                            String.format("%s(%d)",
                                    AppStatus.INIT_USERTRACK_SDK_FAIL.toString(),
                                    statusCode));
                    store.commit();
                }
            }
        }
        // Logging also needs a switcher, so it can be skipped even after the store was updated.
        if (engine.statisticInstance != null
                && engine.statisticInstance.getSwitcher() != null) {
            if (statusCode == 0) {
                com.taobao.statistic.dispatch.StatLogger.info(1, "TBSEngine(init)", "ResultCode:" + statusCode);
            } else {
                com.taobao.statistic.dispatch.StatLogger.error(1, "TBSEngine(init)", "ResultCode:" + statusCode);
            }
        }
    }

    /** Last startup step: InitTask hands this handler on once result 0 has been reported. */
    @Override
    public void reset() {
    }

    @Override
    public boolean validate(Object param) {
        return param instanceof InitResultHandler;
    }
}
