/*
 * Retry for a rating list's error state: it reruns ListLoadTask as a refresh, which restarts at
 * page 1.
 */
package com.taobao.tejia.ui.mytejia;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private PromoListFragment owner;

    RetryClickListener(PromoListFragment promoListFragment) {
        this.owner = promoListFragment;
    }

    @Override
    public final void onClick(View v) {
        new ListLoadTask(this.owner).execute(new Boolean[]{Boolean.valueOf(true)});
    }
}
