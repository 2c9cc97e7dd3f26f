/*
 * Base for fragments that show an adapter-backed InnerListView nested in an outer ScrollView. The
 * subclass supplies the adapter through createAdapter, which onCreate calls before onCreateView
 * attaches it. onCreateView fixes the list's height to the screen space left between the top and
 * bottom views and hands the list its scroll parent and anchor values.
 */
package com.taobao.tejia.ui.mytejia;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.view.InnerListView;

public abstract class DetailListFragment<T extends ListAdapter> extends TrackedFragment {
	private ScrollView scrollView;
	private View topView;
	private View bottomView;
	/**
	 * Read only in onCreateView, so a subclass must set it before the view is created for the
	 * footer to be added.
	 */
	protected View footerView;
	protected int bottomMargin;
	protected InnerListView listView;
	public T adapter;

	public DetailListFragment(ScrollView scrollView, View topView, View bottomView) {
		this.scrollView = scrollView;
		this.topView = topView;
		this.bottomView = bottomView;
		statEnabled = false;
	}

	public DetailListFragment() {
		
	}

	public abstract T createAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = createAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.item_detail_list, container,false);
				
		listView = (InnerListView) v.findViewById(R.id.list_view);
		
		if (footerView != null) {
			listView.addFooterView(footerView);
		}

		View marginView = View.inflate(getActivity(), R.layout.top_margin, null);
		listView.addHeaderView(marginView);
		listView.setAdapter(adapter);
		listView.scrollParent = scrollView;
		listView.anchorView = topView;
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// A null view falls back to a fixed dp height, while a view that has not been measured yet
		// gives 0.
		int topViewHeight = topView == null ? DisplayUtil.dpToPx(40.0F) : topView.getMeasuredHeight();
		int bottomViewHeight = bottomView == null ? DisplayUtil.dpToPx(42.0F) : bottomView.getMeasuredHeight();
		// For example, screen height 1920, status bar 75, top 120, bottom 126 and margin 0 give a
		// list height of 1599 pixels.
		int listHeight = DisplayUtil.getScreenSize()[1] - statusBarHeight - topViewHeight - bottomViewHeight - bottomMargin;
		lp.height = listHeight;
		listView.setLayoutParams(lp);				
		listView.anchorY = statusBarHeight + bottomViewHeight;
		return v;		
	}

}
