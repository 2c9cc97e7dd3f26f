/*
 * Builds the list screen from a layout and connects AriderListView to its header, footer, no-data
 * and end views. It gives the list a RefreshControl and a LoadMoreControl that both point back
 * here. The caller then supplies a DataLoader and an ArrayAdapter. The background tasks read both
 * fields, and refresh() needs the adapter already set.
 */
package com.taobao.tejia.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.taobao.tejia.R;

public class AriderListViewWrap <T> extends LinearLayout{
    static final String TAG = AriderListViewWrap.class.getSimpleName();
    DataLoader      dataLoader;
    ArrayAdapter<T> adapter;

    Context              context;
    private View         contentView;
    AriderListView       listView;
    View                 headerView;
    View                 footerView;
    View                 noDataView;
    View                 theEndView;

    public AriderListViewWrap(Context context,ViewGroup container) {
        super(context);
        this.context = context;
        // 1, 读取模板
        contentView = View.inflate(this.context, R.layout.arider_list_view, container);

        // 2, 初始化列表View
        listView = (AriderListView) contentView.findViewById(R.id.arider_list_view);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 3, 初始化Header和Footer
        headerView = contentView.findViewById(R.id.arider_list_view_header);
        footerView = contentView.findViewById(R.id.arider_list_view_footer);
        noDataView = contentView.findViewById(R.id.arider_list_view_no_data_tips);
        theEndView = View.inflate(this.context,R.layout.arider_list_view_the_end, null);
        // As a footer it counts in getCount, which isAtBottom relies on.
        listView.addFooterView(theEndView);

        // 4, 初始化列表状态
        listView.refreshControl = new RefreshControl(this, listView);
        listView.loadMoreControl = new LoadMoreControl(this, listView);
        // initViews must run after the views above are found and before any control method touches
        // the header widgets.
        listView.refreshControl.initViews();
        listView.loadMoreControl.initViews();

        // 5, 设置OnScrollListener，以处理上拉加载更多事件
        listView.setOnScrollListener(listView.scrollListener);
    }

    /**
     * 获取ArrayAdapter
     */
    public final ArrayAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Same field as getAdapter; null until setArrayAdapter.
     */
    public final ArrayAdapter<T> getArrayAdapter() {
        return adapter;
    }

    /**
     * 刷新数据
     */
    public final void refresh() {
        // Requires setArrayAdapter first. It clears the rows and resets load-more so its footer
        // and end marker hide. It then points activeControl at refresh, so a later release acts on
        // it, before beginLoad starts RefreshTask.
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        this.listView.loadMoreControl.reset();
        this.listView.activeControl = this.listView.refreshControl;
        this.listView.refreshControl.beginLoad();
    }

    /**
     * 取消上拉或下拉
     */
    public final void cancelLoad() {
        // Both cancels write RESET into the shared loadState and cancel any running task.
        if (this.listView.refreshControl != null) {
            this.listView.refreshControl.cancelLoad();
        }
        if (this.listView.loadMoreControl != null) {
            this.listView.loadMoreControl.cancelLoad();
        }
    }

    //绑定数据加载器
    public void setAriderListDataLoader(DataLoader dataLoader){
        // May stay null; the tasks then return null and show an error toast.
        this.dataLoader = dataLoader;
    }
    
    //绑定数据源
    public void setArrayAdapter(ArrayAdapter<T> arrayList){
        this.adapter = arrayList;
        this.listView.setAdapter(adapter);
    }
    
}
