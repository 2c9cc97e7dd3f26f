/*
 * Listener pair for a pull refresh: the fetch step, then the display step.
 */
package com.taobao.tejia.ui.view;

/**
 * 下拉刷新回调：onPullRefresh在后台线程取数据，onRefreshComplete在UI线程展示
 */
public interface RefreshCallbackView {
    /**
     * Runs off the UI thread, so it must not touch views.
     */
    void onPullRefresh();

    void onRefreshComplete();
}
