/*
 * Last teardown step: it hands pending service-lock records to the service-lock store, then starts
 * the upload service. Under the store manager's lock it clears the store manager, looks up record
 * keys for the app lock keys, sends each with tag "SRV" and flushes once. It then builds an intent
 * for the Yolanda service class with the user record URL, resource id and switches, stamps
 * "ISYRunning" in the common store and starts the service.
 */
package com.taobao.statistic.dispatch.lifecycle.shutdown;

import android.content.Intent;

import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.data.DataBatch;
import com.taobao.statistic.module.data.Yolanda;

import java.util.List;

import org.garnevio.android.library.chain.ChainHandler;

public final class BackgroundUploadStarter extends ChainHandler {
    private EngineContext manager = null;

    public BackgroundUploadStarter(EngineContext managedDependencyProvider) {
        this.manager = managedDependencyProvider;
    }

    @Override
    public final void reset() {
        this.manager.getConfig();
        EventSender serviceSender = this.manager.getDataStore().getPackageServiceLockStore();
        if (serviceSender != null) {
            DataBatch storeManager = this.manager.getStoreManager();
            if (storeManager != null) {
                // Other code that synchronizes on the same lock cannot run between the clear and
                // the sends.
                synchronized (storeManager.getLock()) {
                    storeManager.clear();
                    List<String> pending = this.manager.getStorageWriter().getRecordKeys(DataBatch.getAppLockKeys(this.manager.getDataStore()));
                    // A null or empty key list sends nothing and skips the flush.
                    if (pending != null && pending.size() > 0) {
                        for (String str : pending) {
                            serviceSender.send(str, "SRV");
                            StatLogger.info(2, "ServiceLock", "Commit:" + str);
                        }
                        serviceSender.flush();
                    }
                }
            }
        }
        try {
            String url = this.manager.getUrlBuilder().buildUserRecordUrl();
            Intent intent = new Intent(this.manager.getContext(), Yolanda.class);
            intent.putExtra("url", url);
            intent.putExtra("resourceIdentifier", this.manager.getConfig().getResourceId());
            // "isDev" is added only in debug mode and takes the test flag; "logSwitch" mirrors the
            // debug flag.
            if (this.manager.getSwitcher().isDebug()) {
                intent.putExtra("isDev", this.manager.getSwitcher().isTest());
            }
            if (this.manager.getSwitcher().isDebug()) {
                intent.putExtra("logSwitch", true);
            } else {
                intent.putExtra("logSwitch", false);
            }
            EventSender uploadSender = this.manager.getDataStore().getCommonStore();
            if (uploadSender != null) {
                // The stored value is the current time in milliseconds.
                uploadSender.put("ISYRunning", System.currentTimeMillis());
                uploadSender.flush();
                StatLogger.info(2, "BackgroundUpload", "set ISYRunning=true");
            }
            this.manager.getContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean validate(Object obj) {
        return true;
    }
}
