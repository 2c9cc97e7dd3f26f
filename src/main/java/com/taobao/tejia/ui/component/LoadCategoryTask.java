/*
 * Loads the category list for a CategoryPicker in the background after showing the picker's
 * loading state. A failed load is logged and treated as a null list. Results are applied only
 * while the popup is still showing: a null or empty list shows the load-failed state, and
 * otherwise the list is rendered.
 */
package com.taobao.tejia.ui.component;

import android.os.AsyncTask;

import com.taobao.statistic.module.util.CommonUtils;

import java.util.List;

final class LoadCategoryTask extends AsyncTask {

    private CategoryPicker owner;

    LoadCategoryTask(CategoryPicker owner) { this.owner = owner; }

    /**
     * 加载分类项列表
     * @return
     */
    private List<Category> loadCategories() {
        List<Category> items = null;
        try {
            items = owner.loadItems();
        } catch (Exception e) {
            CommonUtils.logErrorWithThrowable(CategoryPicker.TAG, "LoadingCategoryAsyncTask doInBackground error", e);
        }
        return items;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return loadCategories();
    }

    @Override
    protected final void onPostExecute(Object data) {
        @SuppressWarnings("unchecked")
        List<Category> items = (List<Category>) data;
        try {
            if (null != owner.popupWindow
                    && (owner.popupWindow.isShowing())) {
                // items is stored on the picker before either branch runs, so a null or empty
                // result also replaces the earlier list.
                owner.items = items;
                if (null == owner.items || 0 == owner.items.size()) {// 空数据
                    owner.showLoadFailed();
                } else {// 填充选项
                    owner.renderItems();
                }
            }
            // 否则Window已被隐藏，就不继续填充数据了
        } catch (Exception e) {
            CommonUtils.logErrorWithThrowable(CategoryPicker.TAG, "LoadingCategoryAsyncTask onPostExecute error", e);
        }
    }

    @Override
    protected final void onPreExecute() {
        owner.showLoading();
    }
}
