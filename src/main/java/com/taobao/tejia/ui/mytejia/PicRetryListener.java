package com.taobao.tejia.ui.mytejia;

import android.view.View;

final class PicRetryListener implements View.OnClickListener {
    private PicListFragment owner;

    PicRetryListener(PicListFragment picListFragment) {
        this.owner = picListFragment;
    }

    /**
     * Retry reruns the load with the owner's current itemId.
     */
    @Override
    public final void onClick(View v) {
        new ListLoadTask2(this.owner).execute(new String[]{this.owner.itemId});
    }
}
