/*
 * Switches rating tabs on click, passing the clicked view's id both to showSection and to the
 * switcher.
 */
package com.taobao.tejia.ui.mytejia;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    private RateTabFragment owner;

    TabClickListener(RateTabFragment rateTabFragment) {
        this.owner = rateTabFragment;
    }

    @Override
    public final void onClick(View v) {
        this.owner.showSection(v.getId());
        this.owner.switcher.switchTo(v.getId(), true);
    }
}
