/*
 * Fetches data through the view's refresh listener in the background. On the UI thread, it then
 * hands the end of the refresh to a new StartRefreshCallback.
 */
package com.taobao.tejia.ui.view;

import android.os.AsyncTask;

/**
 * 松手后的下拉刷新
 */
final class RefreshTask extends AsyncTask<Void, Void, Void> {
    private RefreshableView view;

    RefreshTask(RefreshableView view) {
        this.view = view;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        view.refreshListener.onPullRefresh();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Runs the callback directly, since onPostExecute is already on the UI thread.
        new StartRefreshCallback(view).run();
    }
}
