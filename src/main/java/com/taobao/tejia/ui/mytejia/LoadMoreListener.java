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
     * The next page is requested only while adapter2.index is below totalCount, the page total
     * from the last successful refresh.
     */
    @Override
    public final void onReachBottom() {
        if (this.owner.adapter2.index < this.owner.totalCount) {
            new ListLoadTask(this.owner).execute(new Boolean[]{Boolean.valueOf(false)});
        }
    }
}
