package com.taobao.tejia.ui.mytejia;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.tejia.data.ItemManager;
import com.taobao.tejia.model.FeedbackPage;
import com.taobao.tejia.ui.adapter.RateAdapter;

/**
 * Loads one page of 20 ratings. Argument true restarts at page 1; false fetches the page after
 * rateAdapter.pageIndex.
 */
final class ListLoadTask extends AsyncTask {
    private PromoListFragment owner;
    private boolean refresh;
    private int previousPage;

    ListLoadTask(PromoListFragment promoListFragment) {
        this.refresh = false;
        this.owner = promoListFragment;
    }

    /**
     * The page index is advanced before the request and set back to previousPage on failure, so a
     * retry asks for the same page again.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        Boolean[] args = (Boolean[]) params;
        this.owner.scrollListener.loading = true;
        this.refresh = args[0].booleanValue();
        if (this.refresh) {
            this.owner.rateAdapter.pageIndex = 1;
            // MAX_VALUE keeps paging open until the first response gives the real page total.
            this.owner.totalPages = Integer.MAX_VALUE;
            this.previousPage = 1;
        } else {
            this.previousPage = this.owner.rateAdapter.pageIndex;
            this.owner.rateAdapter.pageIndex = this.previousPage + 1;
        }
        return ItemManager.getInstance().getItemRates(this.owner.itemId, this.owner.rateType, this.owner.rateAdapter.pageIndex, 20);//页码，页大小
    }

    @Override
    protected final void onPostExecute(Object result) {
        FeedbackPage page = (FeedbackPage) result;
        super.onPostExecute(page);
        if (page.code != 0) {
            this.owner.scrollListener.loading = false;
            ((RateAdapter) this.owner.adapter).pageIndex = this.previousPage;
            if (this.refresh) {
                // Any failure without the NO_RATES tag sets needsLoad again, so the next onResume
                // reloads, and shows a retry action.
                if (page.firstRet == null || !page.firstRet.contains("NO_RATES")) {
                    this.owner.needsLoad = true;
                    this.owner.stateView.showFailure(this.owner.retryClickListener);
                    return;
                }
                //评论为0的情况
                this.owner.stateView.showContent();
                return;
            }
            return;
        }
        this.owner.stateView.showContent();
        if (this.refresh) {
            this.owner.totalPages = page.totalPage;
        }
        // The footer stays VISIBLE while pages remain and becomes INVISIBLE, keeping its space, on
        // the last one. For example, pageIndex 3 with totalPage 3 hides it.
        if (this.owner.rateAdapter.pageIndex < this.owner.totalPages) {
            this.owner.footerView.setVisibility(View.VISIBLE);
        } else {
            this.owner.footerView.setVisibility(View.INVISIBLE);
        }
        this.owner.rateAdapter.addRates(page.rates);
        this.owner.scrollListener.loading = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The loading state and onRefreshStart fire only when needsLoad is set, so later page loads
        // run without them.
        if (this.owner.needsLoad) {
            if (this.owner.refreshCallback != null) {
                this.owner.refreshCallback.onRefreshStart();
            }
            this.owner.needsLoad = false;
            this.owner.stateView.showLoading();
        }
    }
}
