package com.taobao.tejia.ui.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the pull refresh off the UI thread, then posts the callback to the UI thread.
 */
final class StartRefreshRunnable implements Runnable {
    private RefreshableView view;
    private StartRefreshCallback callback;

    StartRefreshRunnable(RefreshableView view, StartRefreshCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (view.refreshListener != null) {
            view.refreshListener.onPullRefresh();
        }
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
