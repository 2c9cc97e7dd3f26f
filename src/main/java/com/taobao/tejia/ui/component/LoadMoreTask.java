/*
 * Loads the next page off the UI thread and appends it. doInBackground asks dataLoader for
 * pageIndex + 1, and a missing loader or a thrown exception yields null. onPostExecute first ends
 * the load-more state. It then appends the page and advances pageIndex when the page is non-empty,
 * and marks the data as ended when it is empty. A null result or a missing adapter gives an error
 * toast.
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
 * 加载下一页
 */
final class LoadMoreTask extends AsyncTask {
    private AriderListViewWrap wrap;

    LoadMoreTask(AriderListViewWrap wrap) {
        this.wrap = wrap;
    }

    private List loadMoreData() {
        List datas = null;
        if (this.wrap.dataLoader != null) {
            try {
                // With pageIndex 1 this asks for page 2, matching DataLoader's note that pages
                // start from 2.
                datas = this.wrap.dataLoader.loadPage(this.wrap.listView.pageIndex+1);
            } catch (Exception e) {
                CommonUtils.logErrorMessage(AriderListViewWrap.TAG,
                        "AriderListMoreLoadAsyncTask doInBackground error." + e.getMessage());
            }
        }

        return datas;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadMoreData();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List datas = (List) result;
        // Runs first so that completeLoad below is the state left behind; finishLoad hides
        // theEndView, which the empty branch then shows.
        this.wrap.listView.loadMoreControl.finishLoad();
        if (datas != null && this.wrap.adapter != null) {
            if (datas.isEmpty()) {
                ViewUtil.showToast(this.wrap.context, "啊哦，没有更多数据了！", 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
                // COMPLETE_LOAD stops AriderScrollListener and upward pulls from starting more
                // loads until refresh() or a pull down at the top resets it.
                this.wrap.listView.loadMoreControl.completeLoad();
                this.wrap.theEndView.setVisibility(View.VISIBLE);
            } else {
                for (Object item : datas) {
                    this.wrap.adapter.add(item);
                }
                this.wrap.adapter.notifyDataSetChanged();
                // Advanced only after a non-empty page, so a failed request asks for the same page
                // number again.
                this.wrap.listView.pageIndex++;
            }

        } else {
            CommonUtils.logErrorMessage(AriderListViewWrap.TAG,
                    "AriderListMoreLoadAsyncTask onPostExecute error,啊哦，系统错误！");
            ViewUtil.showToast(this.wrap.context, "啊哦，系统错误！", 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dpToPx(60.0F));
        }
    }

    @Override
    protected final void onPreExecute() {

    }
}
