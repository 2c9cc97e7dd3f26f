/*
 * Shows one rating list for an item, 20 ratings per page. ListLoadTask does the fetching and
 * writes back into rateAdapter, totalPages, needsLoad, stateView and the footer. LoadMoreListener
 * requests further pages at the bottom, and RetryClickListener reruns a refresh. onCreate must run
 * before onCreateView, so the scroll listener exists when onCreateView attaches it.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;
import com.taobao.tejia.ui.adapter.RateAdapter;
import com.taobao.tejia.ui.component.LoadingStateView;

public final class PromoListFragment extends DetailListFragment {
    LoadMoreListener scrollListener;
    int rateType;
    String itemId;
    RefreshCallback refreshCallback;
    RateAdapter rateAdapter;
    private View contentView;//全局页面
    /**
     * Reset to Integer.MAX_VALUE when a refresh starts and set to the server's page total after
     * that refresh succeeds, so until then it never stops LoadMoreListener.
     */
    int totalPages;
    //初次是否从网络加载过数据
    boolean needsLoad;
    LoadingStateView stateView;
    //点击重试
    View.OnClickListener retryClickListener;

    /**
     * needsLoad starts true so the first onResume starts a load.
     */
    public PromoListFragment() {
        this.retryClickListener = new RetryClickListener(this);
        this.needsLoad = true;
    }

    public PromoListFragment(int rateType, String itemId, ScrollView scrollTop, View tabView, View anchorItem, RefreshCallback refreshCallback) {
        super(scrollTop, tabView, anchorItem);
        this.retryClickListener = new RetryClickListener(this);
        this.needsLoad = true;
        // This constructor always passes seller type C, which sets the bottom margin.
        applyParams("C", rateType, itemId);
        this.refreshCallback = refreshCallback;
    }

    public PromoListFragment(String sellerType, int rateType, String itemId, ScrollView scrollTop, View tabView, View anchorItem) {
        super(scrollTop, tabView, anchorItem);
        this.retryClickListener = new RetryClickListener(this);
        this.needsLoad = true;
        applyParams(sellerType, rateType, itemId);
    }

    private void applyParams(String sellerType, int rateType, String itemId) {
        this.rateType = rateType;
        this.itemId = itemId;
        if ("C".equals(sellerType)) {
            // Only seller type C gets a 46dp bottom margin; other types keep the inherited
            // bottomMargin.
            this.bottomMargin = DisplayUtil.dpToPx(46.0f);
        }
    }

    private RateAdapter ensureAdapter() {
        return this.adapter == null ? new RateAdapter(getActivity(), null) : (RateAdapter) this.adapter;
    }

    @Override
    public final ListAdapter createAdapter() {
        return ensureAdapter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_bottom_item, null);
        this.rateAdapter = ensureAdapter();
        this.footerView.setVisibility(View.INVISIBLE);//不可见,占位置
        this.scrollListener = new LoadMoreListener(this, this.footerView);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Set after the base view is built, so the list uses this listener, the one that triggers
        // next-page loads.
        this.listView.setOnScrollListener(this.scrollListener);
        return this.contentView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The state view is rebuilt on every resume over the view from onCreateView, so
        // ListLoadTask updates the one now on screen.
        this.stateView = new LoadingStateView(this.contentView);
        this.stateView.hideLoading(false);
        // A load clears needsLoad when it starts, and only a failed refresh sets it again. Returning
        // to the page therefore reloads only after such a failure.
        if (this.needsLoad) {
            new ListLoadTask(this).execute(new Boolean[]{Boolean.valueOf(true)});
        }
    }
}
