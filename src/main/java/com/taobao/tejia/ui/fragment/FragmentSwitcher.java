/*
 * Keeps fragments by integer index and shows one at a time in a single container, tagging each
 * added fragment with its index as a string. addFragment or setFragment registers a fragment.
 * switchTo, also reached through select and show, detaches the fragment tagged with currentIndex
 * and then attaches or adds the one for the target index. The first switch also removes any
 * fragments the manager already holds under those tags, such as ones restored with the activity.
 * Registration and switching are serialized on one static lock shared by every instance.
 */
package com.taobao.tejia.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.taobao.statistic.module.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以保存多个Fragment，同时只有一个Fragment可见
 */
public class FragmentSwitcher<T extends Fragment> {
    private final String TAG = FragmentSwitcher.class.getSimpleName();
	private static Object lock = new Object();
	/**
	 * Starts at 0, so the first switch detaches whatever fragment is tagged "0", if there is one.
	 */
	protected int currentIndex;
	protected SparseArray<T> fragments;
	/**
	 * Registered indices in first-added order, without duplicates; these are the tags the one-time
	 * cleanup searches for.
	 */
	private List<Integer> tabIds = new ArrayList<Integer>();

	/**
	 * Cleared after the first switchTo, so the cleanup runs once per instance even when it found
	 * nothing.
	 */
	private boolean needsCleanup = true;

	private FragmentManager fragmentManager;
	private int containerId;

	public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final void select(int index) {
		switchTo(index, false);
	}

	public final void show(int index) {
		switchTo(index, false);
	}

	/**
	 * Same as addFragment: the fragment replaces the one at index, and the next switch to index
	 * adds it.
	 */
	public final void setFragment(int index, T fragment) {
		addFragment(index, fragment);
	}

	/**
	 * 添加Fragment，id和tab相关
	 */
	public final void addFragment(int index, T fragment) {
		synchronized (lock) {
			if (fragments == null) {
				fragments = new SparseArray<T>();
			}
			fragments.put(index, fragment);
			if (!tabIds.contains(index)) {
				tabIds.add(index);
			}
		}
	}

	/**
	 * 切换到指定Fragment
	 * 
	 * @param force
	 *            如果相同是否强制切换
	 */
	public final void switchTo(int index, boolean force) {
		synchronized (lock) {
			if (needsCleanup) {
				// 只执行一次，把之前的相同tag的fragment全部删除
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				int removeCount = 0;
                for (Integer tabId : tabIds) {
					int tabValue = tabId;
					Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(tabValue));
					if (fragment != null) {
						removeCount++;
						transaction.remove(fragment);
					}
				}
				if (removeCount > 0) {
					transaction.commitAllowingStateLoss();
				}
				needsCleanup = false;
			}
			final Fragment currentFragment = fragmentManager.findFragmentByTag(String
					.valueOf(index));
			// The switch is skipped only when the index matches, force is off and the manager's
			// fragment is the stored one. After setFragment swaps the fragment at the current
			// index, the objects differ and the switch goes ahead.
			if (currentIndex == index && !force && currentFragment == fragments.get(index)) {
				return;
			}
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment lastFragment = fragmentManager.findFragmentByTag(String.valueOf(currentIndex));
			if (lastFragment != null) {
				transaction.detach(lastFragment);
			}
			// The same object was added before and only detached, so it is reattached. Otherwise
			// the stored fragment is added under its index tag. A null stored fragment leaves
			// nothing shown for that index.
			if (currentFragment == fragments.get(index)) {
                CommonUtils.logSilently(TAG, "attach: " + currentFragment);
				if (currentFragment != null) {
				    transaction.attach(currentFragment);
				}
			} else {
				Fragment fragment = fragments.get(index);
				CommonUtils.logSilently(TAG, "add: " + fragment);
                if (fragment != null) {
                    transaction.add(containerId, fragment, String.valueOf(index));
                }
			}
			// Allowing state loss keeps a switch made after onSaveInstanceState from throwing, but
			// the change may then not survive a restore.
			transaction.commitAllowingStateLoss();
			currentIndex = index;
			CommonUtils.logSilently(TAG, "" + currentIndex);
		}
	}
}
