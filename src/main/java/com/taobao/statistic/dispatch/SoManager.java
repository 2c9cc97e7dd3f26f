/*
 * Checks once whether the native utility class loads, and keeps the answer in a SoStatus held by a
 * single instance that is made on first use.
 */
package com.taobao.statistic.dispatch;

import android.content.Context;

/**
 * Checks that the record compressor and URL signer (NDKUtils) can be loaded.
 */
public final class SoManager {
    private static SoManager instance = null;
    private SoStatus status = null;

    private SoManager() {
    }

    public static synchronized SoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoManager();
        }
        return instance;
    }

    public synchronized SoStatus getStatus() {
        if (status == null) {
            status = new SoStatus();
            try {
                // Class.forName also runs the class's static initializer, so a failing load
                // surfaces as a Throwable and setLoaded(true) is skipped; the cached status means
                // the check is never repeated.
                Class.forName("org.garnevio.android.utils.NDKUtils");
                status.setLoaded(true);
            } catch (Throwable e) {
                StatLogger.error(1, "SoManager", e.toString());
            }
        }
        return status;
    }
}
