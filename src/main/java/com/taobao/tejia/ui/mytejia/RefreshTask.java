/*
 * Loads page 1 with its banner in the background, then shows it, hides the loading view and sets
 * the footer to GONE. Its Boolean argument chooses between replacing and appending in showResult;
 * every caller shown passes true.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.tejia.model.TrialItemPage;

final class RefreshTask extends AsyncTask {
    private ProductListFragment owner;
    private boolean refresh;

    RefreshTask(ProductListFragment productListFragment) {
        this.owner = productListFragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // refresh is written on the background thread and read in onPostExecute, which AsyncTask
        // runs after doInBackground returns.
        this.refresh = ((Boolean[]) params)[0].booleanValue();
        //加载第一页数据
        TrialItemPage page = this.owner.fetchPage(1, this.owner.pageSize);
        this.owner.attachBanner(page);
        return page;
    }

    @Override
    protected final void onPostExecute(Object result) {
        TrialItemPage page = (TrialItemPage) result;
        super.onPostExecute(page);
        this.owner.refreshState = "刷新完成";
        this.owner.showResult(page, this.refresh);
        this.owner.hideLoading();
        // Setting the footer to GONE lets the scroll listener start loads again.
        if (this.owner.footerView != null) {
            this.owner.footerView.setVisibility(View.GONE);
        }
    }
}
