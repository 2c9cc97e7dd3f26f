/*
 * Runs each upload on a daemon worker thread and stops itself for that start id once the upload
 * ends, whether it returned or threw. upload builds its stores from the intent's resource suffix
 * and reads the pending keys from the service lock store. It then loops: build a batch, post it,
 * release it, delete the sent keys and commit, until no keys remain, no batch is built or a post
 * fails. After the loop, however it ended, it removes the "ISYRunning" entry from the common
 * store.
 */
package com.taobao.statistic.module.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.StoreFactory;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.upload.RecordUploadManager;
import com.taobao.statistic.module.upload.UploadBatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads, after the app has shut the SDK down, the records handed to it in the service lock
 * store. Extras: "url" (upload URL), "resourceIdentifier" (store suffix), "isDev", "logSwitch".
 */
public class Yolanda extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the network upload is moved to its own
        // thread.
        Thread worker = new Thread("YolandaUpload") {
            @Override
            public void run() {
                try {
                    upload(intent);
                } finally {
                    // In finally so a thrown upload still ends this start; stopSelf(startId) stops
                    // the service only if no later start has arrived.
                    stopSelf(startId);
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
        // If the process is killed, the service is not restarted to redo the upload.
        return START_NOT_STICKY;
    }

    void upload(Intent intent) {
        String url = intent != null ? intent.getStringExtra("url") : null;
        String resourceId = intent != null ? intent.getStringExtra("resourceIdentifier") : null;
        StoreFactory stores = new StoreFactory(this, resourceId,
                ".UTSystemConfig" + File.separator + getPackageName());
        RecordUploadManager writer = new RecordUploadManager(stores);
        EventSender serviceLock = stores.getPackageServiceLockStore();
        List<String> keys = DataBatch.keysOf(serviceLock);
        // With a null url no batch is sent, but the ISYRunning entry below is still removed.
        while (url != null && !keys.isEmpty()) {
            UploadBatch batch = writer.buildUploadBatch(true, keys);
            if (batch == null) {
                break;
            }
            // The sent keys are copied out before the batch is released, and the removal below
            // works from this copy.
            ArrayList<String> sent = new ArrayList<String>(batch.getKeys());
            // A failed post leaves the batch's keys in the store, so a later run can send them
            // again.
            if (!DataBatch.post(url, batch.toPackedBytes())) {
                break;
            }
            writer.releaseBatch(batch);
            for (String key : sent) {
                serviceLock.remove(key);
            }
            serviceLock.commit();
            // Dropping the sent keys from the local list lets the loop end once every key has gone
            // out.
            keys.removeAll(sent);
            StatLogger.info(2, "Yolanda", "Uploaded:" + sent.size());
        }
        EventSender common = stores.getCommonStore();
        if (common != null) {
            common.remove("ISYRunning");
            common.commit();
        }
    }
}
