/*
 * Reloads the first page off the UI thread and replaces the adapter's rows. onPreExecute runs on
 * the UI thread before the load. It hides the no-data view and sets pageIndex back to 1, so the
 * next load-more asks for page 2. onPostExecute ends the refresh state and scrolls back to the top
 * in every case. It then fills the adapter, shows the no-data view for an empty result, or shows
 * an error toast when the result is null or no adapter is set.
 */
package com.taobao.tejia.ui.component;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.module.util.CommonUtils;

import java.util.List;

/**
 * 刷新加载器
 */
final class RefreshTask extends AsyncTask {
    private AriderListViewWrap wrap;

    RefreshTask(AriderListViewWrap wrap) {
        this.wrap = wrap;
    }

    private List loadData() {
        List datas = null;
        if (this.wrap.dataLoader != null) {
            try {
                // Any exception leaves datas null, which onPostExecute reports as an error.
                datas = this.wrap.dataLoader.loadData();
            } catch (Exception e) {
                CommonUtils.logErrorMessage(AriderListViewWrap.TAG,
                        "AriderLiseRefreshLoadAsyncTask doInBackground error." + e.getMessage());
            }
        }

        return datas;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List datas = (List) result;
        // Hides the header and returns loadState to RESET before the result is applied.
        this.wrap.listView.refreshControl.finishLoad();
        this.wrap.listView.requestFocusFromTouch();
        this.wrap.listView.setSelection(0);
        if (datas != null && this.wrap.adapter != null) {
            if (datas.isEmpty()) {
                this.wrap.adapter.clear();
                this.wrap.adapter.notifyDataSetChanged();
                ViewUtil.showToast(this.wrap.context, "啊哦，没有数据！", 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
                this.wrap.noDataView.setVisibility(View.VISIBLE);
                // An empty first page also ends load-more: COMPLETE_LOAD keeps
                // AriderScrollListener from asking for page 2 until a pull down at the top resets
                // it.
                this.wrap.listView.loadMoreControl.completeLoad();

            } else {
                // Clears again because a refresh started by a pull in onTouchEvent, unlike
                // refresh(), has not cleared the old rows.
                this.wrap.adapter.clear();
                this.wrap.adapter.notifyDataSetChanged();
                for (Object item : datas) {
                    this.wrap.adapter.add(item);
                }
                this.wrap.adapter.notifyDataSetChanged();
                ViewUtil.showToast(this.wrap.context, "啊哦，刷新完成", 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
            }

        } else {
            CommonUtils.logErrorMessage(AriderListViewWrap.TAG,
                    "AriderLiseRefreshLoadAsyncTask onPostExecute error,啊哦，系统错误！");
            ViewUtil.showToast(this.wrap.context, "啊哦，系统错误！", 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
        }
    }

    @Override
    protected final void onPreExecute() {
        //不显示无数据状态，页码重置为1
        this.wrap.noDataView.setVisibility(View.GONE);
        this.wrap.listView.pageIndex = 1;
    }
}
