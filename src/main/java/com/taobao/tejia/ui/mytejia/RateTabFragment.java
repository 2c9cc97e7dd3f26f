/*
 * Shows an item's ratings as four tabs (good, middle, bad and appended), each backed by a
 * PromoListFragment held in a FragmentSwitcher. onCreate builds the switcher and the four list
 * fragments. onCreateView registers the fresh tab views in three ViewSelectors, restores the
 * selected tab, and either fills the counts from counts or starts a RateLoadTask. Tab clicks go
 * through a TabClickListener bound to this fragment. Each list fragment also receives this
 * fragment as a RefreshCallback, whose onRefreshStart starts the count load while counts is null.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.tejia.R;
import com.taobao.tejia.application.TejiaApplication;
import com.taobao.tejia.ui.fragment.FragmentSwitcher;
import com.taobao.tejia.ui.fragment.ViewSelector;

import java.text.MessageFormat;

public final class RateTabFragment extends TrackedFragment implements RefreshCallback {
	String itemId;
	FragmentSwitcher<Fragment> switcher;
	private ViewSelector rateViews;
	private ViewSelector countViews;
	private ViewSelector dividerViews;
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private ScrollView scrollView;
	private View headerView;
	private View footerView;
	/**
	 * Tab counts in the order good, middle, bad, appended; this class only reads the field, and
	 * while it is null each onCreateView and onRefreshStart starts another RateLoadTask.
	 */
	int[] counts;

	@SuppressWarnings("unused")
	public RateTabFragment() {
				
	}

	/**
	 * The no-arg constructor leaves itemId, the scroll view and the header and footer views null;
	 * this one sets them and also turns statEnabled off.
	 */
	public RateTabFragment(String productId, ScrollView scrollView, View headerView, View footerView) {
		this.itemId = productId;
		this.scrollView = scrollView;
		this.headerView = headerView;
		this.footerView = footerView;
		statEnabled = false;
	}

	/**
	 * buttonId is a tab button id. Any other value, including 0, selects the good tab.
	 */
	void showSection(int buttonId) {
		// Each case selects the matching view in all three selectors, which keeps the rate panel,
		// count and divider in step.
		switch (buttonId) {
		case R.id.rate_good_button:
			rateViews.selectById(R.id.rate_good);
			countViews.selectById(R.id.rate_good_count);
			dividerViews.selectById(R.id.rate_good_divider);
			break;
		case R.id.rate_middle_button:
			rateViews.selectById(R.id.rate_middle);
			countViews.selectById(R.id.rate_middle_count);
			dividerViews.selectById(R.id.rate_middle_divider);
			break;
		case R.id.rate_bad_button:
			rateViews.selectById(R.id.rate_bad);
			countViews.selectById(R.id.rate_bad_count);
			dividerViews.selectById(R.id.rate_bad_divider);
			break;
		case R.id.rate_append_button:
			rateViews.selectById(R.id.rate_append);
			countViews.selectById(R.id.rate_append_count);
			dividerViews.selectById(R.id.rate_append_divider);
			break;
		default:
			rateViews.selectById(R.id.rate_good);
			countViews.selectById(R.id.rate_good_count);
			dividerViews.selectById(R.id.rate_good_divider);
		}
	}

	/**
	 * Fills the rate_count string as a MessageFormat pattern with count as argument 0; a view that
	 * is missing or not a TextView is skipped.
	 */
	private void setCount(int count, int viewId) {
		View view = countViews.findView(viewId);
		if (view != null && view instanceof TextView){
			((TextView) view).setText(MessageFormat.format(TejiaApplication.getContext().getString(R.string.rate_count), count));
		}
	}

	public final void setCounts(int goodCount, int middleCount, int badCount, int appendCount) {
		setCount(goodCount, R.id.rate_good_count);
		setCount(middleCount, R.id.rate_middle_count);
		setCount(badCount, R.id.rate_bad_count);
		setCount(appendCount, R.id.rate_append_count);
	}

	@Override
	public final void onRefreshStart() {
		if (counts == null) {
			(new RateLoadTask(this)).execute(new Void[0]);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		switcher = new FragmentSwitcher<Fragment>(getFragmentManager(), R.id.rate_container);
		rateViews = new ViewSelector(); 
		countViews = new ViewSelector();
		dividerViews = new ViewSelector();		
		// The list fragments get rating types 1 for good, 0 for middle, -1 for bad and 2 for
		// appended, keyed by the tab button ids.
		switcher.addFragment(R.id.rate_good_button, new PromoListFragment(1, itemId, scrollView, headerView, footerView, this));
		switcher.addFragment(R.id.rate_middle_button, new PromoListFragment(0, itemId, scrollView, headerView, footerView, this));
		switcher.addFragment(R.id.rate_bad_button, new PromoListFragment(-1, itemId, scrollView, headerView, footerView, this));
		switcher.addFragment(R.id.rate_append_button, new PromoListFragment(2, itemId, scrollView, headerView, footerView, this));		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rate_tab, null);							
		// Each call inflates new views, so the selectors are emptied first; otherwise they would
		// keep views from an earlier inflation.
		rateViews.clear();
		countViews.clear();
		dividerViews.clear();
		rateViews.addView(view.findViewById(R.id.rate_good));
		rateViews.addView(view.findViewById(R.id.rate_middle));
		rateViews.addView(view.findViewById(R.id.rate_bad));
		rateViews.addView(view.findViewById(R.id.rate_append));
		countViews.addView(view.findViewById(R.id.rate_good_count));
		countViews.addView(view.findViewById(R.id.rate_middle_count));
		countViews.addView(view.findViewById(R.id.rate_bad_count));
		countViews.addView(view.findViewById(R.id.rate_append_count));
		dividerViews.addView(view.findViewById(R.id.rate_good_divider));
		dividerViews.addView(view.findViewById(R.id.rate_middle_divider));
		dividerViews.addView(view.findViewById(R.id.rate_bad_divider));
		dividerViews.addView(view.findViewById(R.id.rate_append_divider));
		view.findViewById(R.id.rate_good_button).setOnClickListener(tabClickListener);
		view.findViewById(R.id.rate_middle_button).setOnClickListener(tabClickListener);
		view.findViewById(R.id.rate_bad_button).setOnClickListener(tabClickListener);
		view.findViewById(R.id.rate_append_button).setOnClickListener(tabClickListener);
		// A current index of 0 opens the good tab; any other index is switched to again.
		if (switcher.getCurrentIndex() == 0) {
			switcher.switchTo(R.id.rate_good_button, true);
		} else {
			switcher.switchTo(switcher.getCurrentIndex(), true);
		}
		// Whatever the switcher reports goes to showSection, whose default case picks the good tab
		// for any value that matches no button id.
		showSection(switcher.getCurrentIndex());
		if (counts == null) {
			(new RateLoadTask(this)).execute(new Void[0]);
		} else {
			setCounts(counts[0], counts[1], counts[2], counts[3]);
		}					
		return view;
	}
}
