/*
 * Lists an item's pictures in a detail tab. onCreate inflates a footer that holds its space while
 * invisible. onCreateView hooks a ScrollStateListener to the PicAdapter's imageLoader. onResume
 * rebuilds the state view over the content view and then decides whether to load.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.taobao.android.ui.view.ScrollStateListener;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.adapter.PicAdapter;
import com.taobao.tejia.ui.component.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image list for an item. It loads through ListLoadTask2 on resume while needsLoad is true, and
 * retries go through retryClickListener.
 */
public final class PicListFragment extends DetailListFragment {
    List<String> items;
    String itemId;
    //页面出错点击重试
    View.OnClickListener retryClickListener;
    boolean needsLoad;
    private View contentView;
    LoadingStateView stateView;

    public PicListFragment() {
        this.retryClickListener = new PicRetryListener(this);
        this.needsLoad = true;

    }

    public PicListFragment(String itemId, ScrollView scrollTop, View tabView, View anchorItem) {
        super(scrollTop, tabView, anchorItem);
        this.retryClickListener = new PicRetryListener(this);
        this.needsLoad = true;
        this.itemId = itemId;
    }

    @Override
    public final ListAdapter createAdapter() {
        // Each call starts a new empty list, so items always belongs to the adapter most recently
        // created here.
        this.items = new ArrayList();
        return new PicAdapter(getActivity(), -1, this.items);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_pic_foot, null);
        this.footerView.setVisibility(View.INVISIBLE);//占位置填充数据
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The cast holds only while adapter is the PicAdapter that createAdapter returns.
        this.listView.setOnScrollListener(new ScrollStateListener(((PicAdapter) this.adapter).imageLoader));
        return this.contentView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new LoadingStateView is built on every resume around the view saved in onCreateView,
        // so it depends on onCreateView having run first.
        this.stateView = new LoadingStateView(this.contentView);
        this.stateView.hideLoading(false);
        // needsLoad is true from construction, so the first resume starts a load for itemId.
        if (this.needsLoad) {
            new ListLoadTask2(this).execute(new String[]{this.itemId});
        }
    }
}
