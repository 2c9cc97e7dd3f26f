/*
 * Runs the shared paged product list. onCreate builds the adapter and starts RefreshTask for page
 * 1, and onCreateView wires the loading and error views, the footer, the scroll listener and the
 * pull-to-refresh view. Fetched pages pass through attachBanner and then showResult, which packs
 * the items two per row. The adapter's hasMore and currentPage, and the footer's visibility, are
 * shared state read by the scroll listener and the load tasks.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.R;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.ui.adapter.ProductListAdapter;
import com.taobao.tejia.ui.view.RefreshCallbackView;
import com.taobao.tejia.ui.view.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for paged product lists. Page 1 loads in onCreate and again on pull-to-refresh or retry,
 * and reaching the end loads page adapter.currentPage + 1. Subclasses supply the fetch, the adapter and
 * the banner key.
 */
public abstract class ProductListFragment extends TrackedFragment {
    /**
     * One toast is reused so each message replaces the last one; onPause cancels it.
     */
    private Toast toast;
    //一页拉取的商品数量
    int pageSize = 20;
    private RefreshCallbackView refreshListener = new RefreshListener(this);
    ListView listView;
    private View.OnClickListener retryListener = new RetryListener(this);
    private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
    ProductListAdapter adapter;
    View footerView;
    /**
     * Tasks and listeners set this before calling showResult, which compares it with 刷新完成 to
     * choose between refresh and load messages.
     */
    String refreshState = "";
    /**
     * Set in onCreate and cleared by the first onCreateView, so the loading view shows only for
     * the initial load.
     */
    private boolean firstLoad = false;
    private RefreshableView refreshView;
    String logTag = ProductListFragment.class.getSimpleName();
    
    public abstract TrialItemPage fetchPage(int page, int pageSize);

	public abstract ProductListAdapter createAdapter();

	public abstract BaseResult<List<SkuProperty>> fetchBanners();

    // 请求成功时把banner作为列表首项附加到结果中
    final void attachBanner(TrialItemPage page) {
        // Banners cost a second request, made only when the page succeeded. A failed banner result
        // or null data leaves page.bannerRow unset.
        if (page.code == 0) {
            // Only the page-1 paths in RefreshTask and RefreshListener call attachBanner, right
            // after their fetch, so only a first page carries a banner row.
            BaseResult<List<SkuProperty>> banners = fetchBanners();
            if (banners.code == 0 && banners.data != null) {
                TrialDetail item = new TrialDetail();
                item.banners = banners.data;
                item.isBanner = true;
                page.bannerRow = item;
            }
        }
    }

    // 展示结果：refresh为true时替换列表，否则追加到列表末尾
    final void showResult(TrialItemPage page, boolean refresh) {
        if (page != null && page.code == 0) {
            // hasMore holds the server's hasMore flag and gates scroll loading. currentPage holds the
            // current page number, and the next request asks for currentPage + 1.
            this.adapter.hasMore = page.hasMore;
            this.adapter.currentPage = page.currentPage;
            if (page.hasItems && page.items != null && page.items.size() > 0) {
                if (!refresh) {
                    //取前一页的最后一项，填补到这一页
                    List<TrialDetail> current = this.adapter.getItems();
                    if (current != null && current.size() > 0) {
                        TrialDetail last = current.get(current.size() - 1);
                        // On an append, a last row that is a regular row with an empty right slot
                        // takes the new page's first item. For example, 5 items shown as rows of
                        // 2, 2 and 1, plus a new page of 4, fill the third row and leave 3 items
                        // to pair.
                        if (!last.isBanner && last.rightItem == null) {
                            last.rightItem = page.items.get(0);
                            page.items.remove(0);
                        }
                    }
                }
                // 每两个商品组成一行
                List<TrialItem> source = page.items;
                List<TrialDetail> items = new ArrayList<>();
                int size = source.size();
                // end rounds an odd size up so the last item still gets a row. For example, size 5
                // gives end 6 and rows at i = 0, 2, 4, with the last row having no right item.
                int end = size % 2 == 0 ? size : size + 1;
                for (int i = 0; i < end; i += 2) {
                    TrialDetail item = new TrialDetail();
                    item.item = source.get(i);
                    if (i + 1 < size) {
                        item.rightItem = source.get(i + 1);
                    }
                    items.add(item);
                }
                if (page.bannerRow != null) {
                    items.add(0, page.bannerRow);
                }
                if (refresh) {
                    // Jumping to the top before replacing the rows keeps a refreshed list from
                    // staying at the old scroll position. This is skipped while the adapter is
                    // empty, so a first load never touches listView.
                    if (!this.adapter.isEmpty()) {
                        this.listView.requestFocusFromTouch();
                        this.listView.setSelection(0);
                    }
                    this.adapter.setItems(items);
                } else {
                    this.adapter.addItems(items);
                }
                if (this.refreshState.equals("刷新完成")) {
                    showToast(this.refreshState);
                }
            } else if (refresh) {
                // A first page with no items still shows the banner, if one was attached, followed
                // by a single row flagged isNoItemsRow.
                List<TrialDetail> items = new ArrayList<>();
                if (page.bannerRow != null) {
                    items.add(page.bannerRow);
                }
                TrialDetail item = new TrialDetail();
                item.isNoItemsRow = true;
                items.add(item);
                this.adapter.setItems(items);
            } else {
                showToast("啊哦，没有更多宝贝了");
            }
        } else {
            // A null page lands here too. The error view appears only when a refresh fails with no
            // rows shown; otherwise the old rows stay and only a toast reports the failure.
            if (refresh && this.adapter.getCount() == 0) {
                showError();
            }
            if (this.refreshState.equals("刷新完成")) {
                showToast("刷新失败");
            } else {
                showToast("加载失败");
            }
        }
    }

	/**
     * 重新刷新列表数据
     */
    public final void startRefresh() {
        // Clears the error view before starting the pull-to-refresh view; the refresh step is
        // skipped if onCreateView has not set refreshView.
        hideError();
        if (this.refreshView != null) {
            this.refreshView.startRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before RefreshTask starts, since the task's result can arrive
        // before onCreateView attaches the adapter to the list.
        this.adapter = createAdapter();
        this.firstLoad = true;
        new RefreshTask(this).execute(new Boolean[]{Boolean.valueOf(true)});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(this.logTag, this + "");
        //商品列表全局页面
        View contentView = inflater.inflate(R.layout.item_fragment, container, false);
        setLoadingView(contentView.findViewById(R.id.default_loding));
        View failed = contentView.findViewById(R.id.load_failed);
        failed.setOnClickListener(this.retryListener);
        setErrorView(failed);
        if (this.firstLoad) {
            showLoading();
            this.firstLoad = false;
        }
        // The footer is GONE after setup and is VISIBLE only while a LoadMoreTask runs, which the
        // scroll listener treats as its busy flag.
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_bottom_item, null);
        this.listView = (ListView) contentView.findViewById(R.id.list);
        //自定义底部刷新布局
        this.listView.addFooterView(this.footerView);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setAdapter(this.adapter);
        this.refreshView = (RefreshableView) contentView.findViewById(R.id.refreshableView);
        refreshView.setRefreshTime("refresh_time_name","refresh_time_fifty_percent_cap");
        this.refreshView.setRefreshListener(this.refreshListener);
        this.footerView.setVisibility(View.GONE);
        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.toast != null) {
            this.toast.cancel();
        }
        Log.i(this.logTag, "pause");
    }

    final void showToast(String message) {
        FragmentActivity activity = getActivity();
        // Toasts show only while the fragment is visible and attached to an activity.
        if (isVisible() && activity != null) {
            if (this.toast == null) {
                this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            }
            this.toast.setText(message);
            this.toast.show();
        }
    }
}
