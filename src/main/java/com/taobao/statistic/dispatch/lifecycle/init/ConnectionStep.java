package com.taobao.statistic.dispatch.lifecycle.init;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.InitResultHandler;
import com.taobao.statistic.dispatch.EngineContext;

import org.garnevio.android.library.chain.ChainHandler;
import org.garnevio.android.library.connection.ConnectionChangeReceiver;

/**
 * Second startup step. It registers one connectivity receiver per registered flag, begins a
 * session and starts the config sync manager.
 */
final class ConnectionStep extends ChainHandler {
    private EngineContext manager = null;

    public ConnectionStep(EngineContext engineContext) {
        this.manager = engineContext;
    }

    @Override
    public final void reset() {
        Context applicationContext = this.manager.getContext();
        this.manager.getConfig();
        // The flag keeps a repeated startup from registering a second receiver. The session and
        // config sync below still run every time.
        if (!this.manager.getConfig().isReceiverRegistered()) {
            int uid = applicationContext.getApplicationInfo().uid;
            this.manager.getConfig();
            // The uid is stored on the traffic tracker before it is notified as a listener.
            this.manager.getTrafficTracker().setSourceType(uid);
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
            connectionChangeReceiver.addListener(this.manager.getMonitor());
            connectionChangeReceiver.addListener(this.manager.getTrafficTracker());
            // Listeners get the current connection state now, before any broadcast arrives.
            connectionChangeReceiver.notifyListeners(applicationContext);
            applicationContext.registerReceiver(connectionChangeReceiver, intentFilter);
            // The receiver is kept so teardown can unregister it.
            this.manager.getConfig().setReceiver(connectionChangeReceiver);
            this.manager.getConfig().setReceiverRegistered(true);
        }
        this.manager.getSessionManager().init();
        this.manager.getConfigSyncManager().addObserver(this.manager.getMonitor());
        this.manager.getConfigSyncManager().fetchConfig();
        setOutput(getInput());
    }

    @Override
    public final boolean validate(Object obj) {
        return obj != null && obj instanceof InitResultHandler;
    }
}
