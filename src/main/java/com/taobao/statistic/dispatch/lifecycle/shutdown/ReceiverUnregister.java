/*
 * Teardown step that unregisters the connectivity receiver that startup stored in the config, but
 * only while the registered flag is set and a receiver is stored.
 */
package com.taobao.statistic.dispatch.lifecycle.shutdown;

import android.content.Context;

import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;

public final class ReceiverUnregister extends ChainHandler {
    private EngineContext manager = null;

    public ReceiverUnregister(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        Context context = this.manager.getContext();
        if (this.manager.getConfig().isReceiverRegistered()) {
            if (this.manager.getConfig().getReceiver() != null) {
                try {
                    context.unregisterReceiver(this.manager.getConfig().getReceiver());
                    // The flag is cleared only after a successful unregister; if the call throws,
                    // the exception is printed and the flag stays true.
                    this.manager.getConfig().setReceiverRegistered(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
