/*
 * Starts load-more from scrolling alone: while loadState is RESET and the last position is visible
 * but the list is not at its top, it makes loadMoreControl active and begins loading. A list short
 * enough to be at top and bottom together never loads more this way.
 */
package com.taobao.tejia.ui.component;

import android.widget.AbsListView;

/**
 * 自定义的OnScrollListener，滚动到底部时加载更多
 */
final class AriderScrollListener implements AbsListView.OnScrollListener {

    private AriderListView listView;

    AriderScrollListener(AriderListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        if (this.listView.loadState == LoadControl.STATE_RESET && !this.listView.isAtTop() && this.listView.isAtBottom()) {
            this.listView.activeControl = this.listView.loadMoreControl;
            this.listView.activeControl.beginLoad();
        }
    }
}
