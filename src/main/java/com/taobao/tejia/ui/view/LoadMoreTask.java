/*
 * Calls the bottom listener's onLoadMore on a background thread. Then, on the UI thread, it
 * reports completion, hides the load-more footer and sets pendingMode back to -1.
 */
package com.taobao.tejia.ui.view;

import android.os.AsyncTask;
import android.view.View;

/**
 * 底部上拉加载更多
 */
final class LoadMoreTask extends AsyncTask<Void, Void, Void> {
    private RefreshableView view;

    LoadMoreTask(RefreshableView view) {
        this.view = view;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread, so onLoadMore must not touch views.
        view.bottomLoadListener.onLoadMore();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // onPostExecute runs on the UI thread, which is why the footer can be hidden here.
        view.bottomLoadListener.onLoadMoreComplete();
        view.loadMoreView.setVisibility(View.GONE);
        view.pendingMode = -1;
    }
}
