/*
 * Runs the record upload loop. Under the shared lock it asks the storage writer for a batch that
 * skips keys held in the service lock store, marks those keys "APP" in the app lock store and
 * commits. It then posts the packed bytes outside the lock, and locks again to release the batch
 * on success and unlock its keys. The loop ends on stop, when there is no batch, or after the
 * first failed post; plain GET and POST helpers are shared with other code.
 */
package com.taobao.statistic.module.data;

import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.StoreFactory;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.upload.RecordUploadManager;
import com.taobao.statistic.module.upload.UploadBatch;
import com.taobao.statistic.module.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the stored records: builds batches of under 6144 bytes, posts each one to the upload URL
 * and removes its records once the server answers success. Keys being uploaded are held in the
 * app lock store, and keys handed to the upload service (service lock store) are left alone.
 */
public final class DataBatch {
    private static DataBatch instance = null;
    private final EngineContext context;
    private final Object lock = new Object();
    /**
     * Volatile, so a stop() from another thread is seen at the loop's next check.
     */
    private volatile boolean stopped = false;

    private DataBatch(EngineContext context) {
        this.context = context;
    }

    public static synchronized DataBatch getInstance(EngineContext context) {
        // Passing a different engine context builds a new instance, with its own lock and stop
        // flag.
        if (instance == null || instance.context != context) {
            instance = new DataBatch(context);
        }
        return instance;
    }

    /**
     * Code that synchronizes on this object runs apart from upload's batch-building and release
     * steps.
     */
    public Object getLock() {
        return lock;
    }

    /** Ends the upload loop after the batch in flight. */
    public void stop() {
        stopped = true;
    }

    /** The keys the app is uploading right now. */
    public static List<String> getAppLockKeys(StoreFactory stores) {
        return keysOf(stores != null ? stores.getPackageAppLockStore() : null);
    }

    /** Drops the app's upload locks, so their records can be handed on. */
    public void clear() {
        EventSender appLock = context.getDataStore().getPackageAppLockStore();
        if (appLock != null) {
            // keysOf reloads the store from its file first, so locks committed by other stores on
            // the same file are cleared too.
            for (String key : keysOf(appLock)) {
                appLock.remove(key);
            }
            appLock.commit();
        }
    }

    public void upload() {
        RecordUploadManager writer = context.getStorageWriter();
        StoreFactory stores = context.getDataStore();
        if (writer == null || stores == null || context.getUrlBuilder() == null) {
            return;
        }
        EventSender appLock = stores.getPackageAppLockStore();
        while (!stopped) {
            UploadBatch batch;
            synchronized (lock) {
                // Service-locked keys are reread from file each round, so records handed to the
                // upload service after the loop started are skipped.
                batch = writer.buildUploadBatch(false, keysOf(stores.getPackageServiceLockStore()));
                if (batch == null || appLock == null) {
                    return;
                }
                for (String key : batch.getKeys()) {
                    appLock.put(key, "APP");
                }
                // Committed before posting, so the locks are in the file while the request is in
                // flight.
                appLock.commit();
            }
            // The keys are copied before post and releaseBatch, so the unlock and the logged count
            // use the keys as they were sent.
            ArrayList<String> keys = new ArrayList<String>(batch.getKeys());
            // The network call runs outside the lock, so a slow post holds no one else up.
            boolean done = post(context.getUrlBuilder().buildUserRecordUrl(), batch.toPackedBytes());
            synchronized (lock) {
                if (done) {
                    // Records are removed only on success; on failure they stay stored and only
                    // their locks are dropped, so a later run can send them again.
                    writer.releaseBatch(batch);
                }
                for (String key : keys) {
                    appLock.remove(key);
                }
                appLock.commit();
            }
            StatLogger.info(2, "Upload", (done ? "Success:" : "Fail:") + keys.size());
            // A failure ends the run at once; it is not retried within this call.
            if (!done) {
                return;
            }
        }
    }

    /** POSTs the packed batch; true when the server answers {"success":"success"}. */
    public static boolean post(String url, byte[] body) {
        if (url == null || body == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 counts as failure, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            return CommonUtils.isSuccessResponse(readAll(conn.getInputStream()));
        } catch (Exception e) {
            // Any exception, such as a bad URL or an I/O error, is logged and counted as failure;
            // the connection is still disconnected in finally.
            StatLogger.error(1, "Upload", e.toString());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** GETs a URL and returns the body, or null on failure. */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A status other than 200 gives null, as an exception does.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? readAll(conn.getInputStream()) : null;
        } catch (Exception e) {
            StatLogger.error(1, "GetConfig", e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads 4096-byte chunks until the end, decodes them as UTF-8 and closes the stream even when
     * reading fails.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * begin() reloads the store from file and drops its uncommitted writes, so only committed keys
     * are listed; a null store gives an empty list.
     */
    static List<String> keysOf(EventSender store) {
        List<String> keys = new ArrayList<String>();
        if (store != null) {
            store.begin();
            keys.addAll(store.getAll().keySet());
        }
        return keys;
    }
}
