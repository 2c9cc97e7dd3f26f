/*
 * Abstract scroll listener that calls onReachBottom when the last visible child's bottom edge sits
 * exactly at the list's height. Both scroll callbacks run this check unless loading is true.
 * Setting loading to true stops the callback from firing again while the list stays at the bottom.
 */
package com.taobao.tejia.ui.scroll;

import android.view.View;
import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    public boolean loading;

    /**
     * The view argument is not kept.
     */
    public EndlessScrollListener(View view) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view == null || loading) {
            return;
        }
        int count = view.getCount() - 1;
        if (view.getLastVisiblePosition() == count) {
            checkBottomReached(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (view == null
                || loading
                || (view.getLastVisiblePosition() + 1) != totalItemCount) {
            return;
        }
        checkBottomReached(view);
    }

    private void checkBottomReached(AbsListView view) {
        // Index of the last visible child among the current children; first 10 and last 14 give
        // child 4.
        int visible = view.getLastVisiblePosition() - view.getFirstVisiblePosition();
        View lastItem = view.getChildAt(visible);
        if (lastItem != null) {
            int bottom = lastItem.getBottom();
            // Exact match only: a last row cut off by even one pixel, or bottom padding on the
            // list, means no call.
            if (view.getHeight() == bottom) {
                onReachBottom();
                return;
            }
        }
    }

    public abstract void onReachBottom();
}
