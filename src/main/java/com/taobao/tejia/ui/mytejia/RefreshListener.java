/*
 * Handles pull-to-refresh. onPullRefresh fetches page 1 with its banner and keeps it in result,
 * and onRefreshComplete shows that result as a replacing refresh. The refresh view must call them
 * in that order, or showResult gets null or the previous page.
 */
package com.taobao.tejia.ui.mytejia;

import com.taobao.statistic.StatLogger;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.ui.view.RefreshCallbackView;

final class RefreshListener implements RefreshCallbackView {
    private ProductListFragment owner;
    private TrialItemPage result;

    RefreshListener(ProductListFragment productListFragment) {
        this.owner = productListFragment;
    }

    @Override
    public final void onPullRefresh() {
        // 下拉刷新
        StatLogger.logInfo("Pullrefresh");
        this.result = this.owner.fetchPage(1, this.owner.pageSize);
        this.owner.attachBanner(this.result);
    }

    @Override
    public final void onRefreshComplete() {
        //展示
        this.owner.refreshState = "刷新完成";
        this.owner.showResult(this.result, true);
    }
}
