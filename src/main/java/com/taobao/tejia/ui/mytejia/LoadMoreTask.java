package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.statistic.StatLogger;
import com.taobao.tejia.model.TrialItemPage;

/**
 * Fetches the page after adapter.currentPage and appends it. Banners are not requested for appended
 * pages.
 */
final class LoadMoreTask extends AsyncTask {
    private ProductListFragment owner;

    LoadMoreTask(ProductListFragment productListFragment) {
        this.owner = productListFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        StatLogger.logInfo("Loadmore-" + (this.owner.adapter.currentPage + 1));
        return this.owner.fetchPage(this.owner.adapter.currentPage + 1, this.owner.pageSize);
    }

    @Override
    protected final void onPostExecute(Object result) {
        TrialItemPage page = (TrialItemPage) result;
        super.onPostExecute(page);
        this.owner.refreshState = "加载完成";
        this.owner.showResult(page, false);
        // Setting the footer to GONE lets the scroll listener start the next load.
        this.owner.hideLoading();
        if (this.owner.footerView != null) {
            this.owner.footerView.setVisibility(View.GONE);
        }
    }
}
