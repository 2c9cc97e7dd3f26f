package com.taobao.tejia.ui.mytejia;

import android.view.View;

import com.taobao.tejia.ui.scroll.EndlessScrollListener;

final class LoadMoreListener extends EndlessScrollListener {
    private PromoListFragment owner;

    public LoadMoreListener(PromoListFragment promoListFragment, View footerView) {
        super(footerView);
        this.owner = promoListFragment;
    }

    /**
     * The next page is requested only while rateAdapter.pageIndex is below totalPages, the page total
     * from the last successful refresh.
     */
    @Override
    public final void onReachBottom() {
        if (this.owner.rateAdapter.pageIndex < this.owner.totalPages) {
            new ListLoadTask(this.owner).execute(new Boolean[]{Boolean.valueOf(false)});
        }
    }
}
