/*
 * Retry for the product list's error view: it shows loading, which also hides the error view, and
 * reloads page 1 as a refresh.
 */
package com.taobao.tejia.ui.mytejia;

import android.view.View;

final class RetryListener implements View.OnClickListener {
    private ProductListFragment owner;

    RetryListener(ProductListFragment productListFragment) {
        this.owner = productListFragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.showLoading();
        new RefreshTask(this.owner).execute(new Boolean[]{Boolean.valueOf(true)});
    }
}
