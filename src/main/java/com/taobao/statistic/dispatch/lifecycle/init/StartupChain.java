/*
 * Builds the startup chain with the listener as its input, in the order app key check, connection
 * setup, init task, then the listener itself as the final handler. isChainPassed runs the chain
 * and returns its result.
 */
package com.taobao.statistic.dispatch.lifecycle.init;

import com.taobao.statistic.InitResultHandler;
import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.HandlerChain;

public final class StartupChain {
    private HandlerChain chain = null;

    public StartupChain(EngineContext managedDependencyProvider, InitResultHandler listener) {
        AppKeyCheck appKeyCheck = new AppKeyCheck(managedDependencyProvider);
        ConnectionStep connectionStep = new ConnectionStep(managedDependencyProvider);
        InitTask taskStep = new InitTask(managedDependencyProvider);
        this.chain = new HandlerChain();
        this.chain.setInput(listener);
        this.chain.addHandler(appKeyCheck).addHandler(connectionStep).addHandler(taskStep).addHandler(listener);
    }

    public final boolean isChainPassed() {
        // Returns false when no chain has been built.
        return this.chain != null ? this.chain.execute() : false;
    }
}
