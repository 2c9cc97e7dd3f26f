package com.taobao.tejia.ui.view;

/**
 * UI-thread end of a refresh: shows the result, saves the time and hides the header.
 */
final class StartRefreshCallback implements Runnable {
    private RefreshableView view;

    StartRefreshCallback(RefreshableView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.refreshListener != null) {
            view.refreshListener.onRefreshComplete();
        }
        view.onRefreshComplete();
        view.finishRefresh();
    }
}
