/*
 * Drives automatic page loading for ProductListFragment lists. Scroll state changes arm the
 * listener, and scrolls that reach the end call checkLoadMore. That starts a LoadMoreTask when the
 * adapter reports more pages, making the footer VISIBLE so both callbacks skip further checks
 * until the task sets it to GONE. When no pages remain, a one-time toast says so.
 */
package com.taobao.tejia.ui.mytejia;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    /**
     * 判断是否允许自动刷新
     */
    private boolean scrollActive;
    /**
     * footer字样提示
     */
    private boolean showNoMoreHint;
    private ProductListFragment owner;

    /**
     * @param trialFragment 商品列表
     */
    LoadMoreScrollListener(ProductListFragment trialFragment) {
        this.owner = trialFragment;
        this.scrollActive = false;
        this.showNoMoreHint = true;
    }

    /**
     * 最后一个item完全显示出来，且列表滚动到底部时，触发LoadMoreTask
     */
    private void checkLoadMore(AbsListView view) {
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible position; for example, with positions 10 through 14 visible, the
        // last row is child 4.
        View lastVisibleView = view.getChildAt(view.getLastVisiblePosition() - view.getFirstVisiblePosition());
        // Loading waits until the last row's bottom edge lies within the list's height, meaning
        // that row is fully shown.
        if (lastVisibleView != null && lastVisibleView.getBottom() <= view.getHeight()) {
            this.owner.refreshState = "刷新完成";
            this.scrollActive = false;
            // Clearing scrollActive stops onScroll from checking again until the next scroll state
            // change.
            if (this.owner.adapter != null && this.owner.adapter.hasMore) {
                if (this.owner.footerView != null) {
                    this.owner.footerView.setVisibility(View.VISIBLE);
                }
                new LoadMoreTask(this.owner).execute(new Void[0]);
            } else if (this.showNoMoreHint && this.owner.adapter != null && !this.owner.adapter.hasMore) {
                this.owner.showToast("啊哦，没有更多宝贝了");
                this.showNoMoreHint = false;
            }
        }
    }

    /**
     * itemView的可见范围发生变化，加载数据
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A VISIBLE footer means a page load is running, so no new check starts.
        if (this.scrollActive && (this.owner.footerView == null || this.owner.footerView.getVisibility() != View.VISIBLE)) {//非LoadMoreTask占据底部
            Log.i(this.owner.logTag + "ccccc", "--------+++----------");
            if (view.getLastVisiblePosition() + 1 == totalItemCount) {//最后一个屏幕
                checkLoadMore(view);
            }
        }
    }

    /**
     * 当前屏幕滚动状态发生变化
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollActive = true;
        Log.i(this.owner.logTag + "ccccc", "------------------" + scrollState);
        if (view != null && (this.owner.footerView == null || this.owner.footerView.getVisibility() != View.VISIBLE)) {
            int lastVisibleItem = view.getCount() - 1;//滚动之后看到真正的最后Item的位置    
            if (view.getLastVisiblePosition() == lastVisibleItem) {//如果最后一个view完全显示出来,则开始加载新页面的第1项view
                checkLoadMore(view);
            }
        }
    }
}
