package com.taobao.statistic.dispatch;

import android.content.BroadcastReceiver;
import android.content.pm.ApplicationInfo;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.util.CommonUtils;

import java.util.UUID;

/**
 * The SDK's switches, clock and run state. The clock is the server time offset: records are
 * stamped with the local clock plus getMistiming(), and the event queue runs only once that
 * offset is known.
 */
public final class TimestampHandler extends Tracker {
    private String configDir = "";
    private String resourceId = "";
    private boolean soEnabled = true;
    private boolean crashed = false;
    private long sessionTime = 0L;
    private long mistiming = 0L;
    private boolean timestampSet = false;
    private boolean localFallback = false;
    private boolean running = false;
    private boolean uploadRequested = false;
    private boolean needsFlush = false;
    private boolean background = false;
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = null;
    private String randomId = null;

    public TimestampHandler(EngineContext engineContext) {
        super(engineContext);
    }

    public void setConfigDir(String dir) {
        configDir = dir;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /** The namespace (directory) of the SDK's stores. */
    public String getConfigDir() {
        return configDir;
    }

    public void setSoEnabled(boolean enabled) {
        soEnabled = enabled;
    }

    /** Writes out the stored timestamp data. */
    public void save() {
        EventSender store = context.getDataStore().getGlobalStore();
        if (store != null) {
            store.commit();
        }
    }

    // ---- switches ----

    public boolean isEnabled() {
        return true;
    }

    /** Trace recording is on while the SDK is enabled. */
    public boolean isDebugMode() {
        return isEnabled();
    }

    public boolean isSessionEnabled() {
        return true;
    }

    public boolean isSessionTimeEnabled() {
        return false;
    }

    public boolean isPageCommitEnabled() {
        return true;
    }

    // ---- clock ----

    public long getSessionTime() {
        return sessionTime;
    }

    public void onSessionStart() {
        sessionTime = System.currentTimeMillis();
    }

    /** Takes the server's current time; the offset to the local clock is kept. */
    public synchronized void setServerTime(long serverTime) {
        mistiming = serverTime - System.currentTimeMillis();
    }

    /** The server time offset to add to the local clock. */
    public synchronized long getServerTimeOffset() {
        return mistiming;
    }

    public synchronized long getMistiming() {
        return mistiming;
    }

    public synchronized void setTimestampReady(boolean ready) {
        timestampSet = ready;
    }

    public synchronized boolean isTimestampSet() {
        return timestampSet;
    }

    /** Applies a timestamp directly, without the upload scheduler. */
    public synchronized void setTimestamp(long timestamp) {
        setServerTime(timestamp);
        timestampSet = true;
    }

    public synchronized void setLocalFallback(boolean fallback) {
        localFallback = fallback;
    }

    // ---- state ----

    /** Events are dispatched once the clock is known and a network is up. */
    public boolean hasNetwork() {
        return isTimestampSet() && CommonUtils.isNetworkAvailable(context.getContext());
    }

    public boolean isInitialized() {
        return context.isInitialized();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** Asks the running upload round for another round. */
    public synchronized void notifyUpload() {
        uploadRequested = true;
    }

    public synchronized boolean needsUpload() {
        return uploadRequested;
    }

    public synchronized void markUploaded() {
        uploadRequested = false;
    }

    public synchronized void beginUpload() {
        running = true;
        uploadRequested = false;
    }

    public synchronized void endUpload() {
        running = false;
    }

    public boolean isUploadBlocked() {
        return crashed || !CommonUtils.isNetworkAvailable(context.getContext());
    }

    public boolean needsFlush() {
        return needsFlush;
    }

    public void setNeedsFlush(boolean flush) {
        needsFlush = flush;
    }

    public boolean isInBackground() {
        return background;
    }

    public void setBackground(boolean inBackground) {
        background = inBackground;
    }

    public void setCrashed(boolean crashed) {
        this.crashed = crashed;
    }

    public boolean isUninitReported() {
        return false;
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    public void setReceiverRegistered(boolean registered) {
        receiverRegistered = registered;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    // ---- identity ----

    public String getAppName() {
        ApplicationInfo info = context.getContext().getApplicationInfo();
        CharSequence label = info != null ? context.getContext().getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : getPackageName();
    }

    public String getPackageName() {
        return context.getContext().getPackageName();
    }

    public String getSdkVersion() {
        return "1.3.2";
    }

    /** A random id kept in the common store, made on first use. */
    public synchronized String getRandomId() {
        if (randomId == null) {
            EventSender store = context.getDataStore().getCommonStore();
            randomId = store != null ? store.getString("RandomId") : null;
            if (randomId == null || randomId.length() <= 0) {
                randomId = UUID.randomUUID().toString().replace("-", "");
                if (store != null) {
                    store.putString("RandomId", randomId);
                    store.commit();
                }
            }
        }
        return randomId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
