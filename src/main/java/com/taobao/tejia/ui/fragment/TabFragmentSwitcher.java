/*
 * A FragmentSwitcher over plain fragments whose container is always R.id.container. refreshCurrent
 * asks the visible fragment to refresh when it is a ProductListFragment and does nothing for any
 * other type.
 */
package com.taobao.tejia.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taobao.tejia.R;
import com.taobao.tejia.ui.mytejia.ProductListFragment;

public final class TabFragmentSwitcher extends FragmentSwitcher<Fragment> {

	public TabFragmentSwitcher(FragmentManager fragmentManager, int containerId) {
		super(fragmentManager, R.id.container);
	}

	public final void refreshCurrent() {
		if (fragments.get(currentIndex) instanceof ProductListFragment) {
			((ProductListFragment) fragments.get(currentIndex)).startRefresh();
		}
	}
}
