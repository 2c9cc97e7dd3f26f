package app.data.load.monitor;

/**
 * Bottom load-more callback of RefreshableView: onLoadMore runs off the UI thread, then
 * onLoadMoreComplete on it.
 */
public interface Monitor {
    void onLoadMore();

    void onLoadMoreComplete();
}
