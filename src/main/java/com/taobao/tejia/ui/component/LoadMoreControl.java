/*
 * Shows the footer and runs a new LoadMoreTask on each beginLoad, and hides the footer and end
 * marker on reset.
 */
package com.taobao.tejia.ui.component;

import android.view.View;

/**
 * 加载下一页
 */
final class LoadMoreControl extends LoadControl {

    private LoadMoreTask loadMoreTask;

    private AriderListViewWrap wrap;

    public LoadMoreControl(AriderListViewWrap wrap, AriderListView listView) {
        super(listView);
        this.wrap = wrap;
    }

    @Override
    public final void reset() {
        super.reset();
        this.wrap.footerView.setVisibility(View.GONE);
        this.wrap.theEndView.setVisibility(View.GONE);
    }

    @Override
    public final void trigger() {
        super.trigger();
    }

    @Override
    public final void preLoad() {
        super.preLoad();
    }

    @Override
    public final void beginLoad() {
        // BEGIN_LOAD keeps AriderScrollListener, which needs RESET, from starting another load
        // while this one runs.
        super.beginLoad();
        this.wrap.footerView.setVisibility(View.VISIBLE);
        // 加载下一页数据
        this.loadMoreTask = new LoadMoreTask(this.wrap);
        this.loadMoreTask.execute();

    }

    @Override
    public final void finishLoad() {
        super.finishLoad();
        // reset() hides the end marker, so LoadMoreTask calls this before completeLoad and before
        // showing the marker.
        reset();
    }

    @Override
    public final void completeLoad() {
        super.completeLoad();
        
    }

    @Override
    public final void cancelLoad() {
        super.cancelLoad();
        // Null before the first beginLoad; cancel(true) may interrupt the background load.
        if (this.loadMoreTask != null && !this.loadMoreTask.isCancelled()) {
            this.loadMoreTask.cancel(true);
        }
    }
}
