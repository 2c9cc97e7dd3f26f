/*
 * Holds tab views in the order they were added and marks each view whose id matches as selected,
 * clearing the rest; select and selectById behave the same. setClickListener reaches only the
 * views already added, so add the views first. findView returns the first view with the id, or
 * null.
 */
package com.taobao.tejia.ui.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签
 */
public final class ViewSelector {

    private List<View> views = new ArrayList<>();

    public final void clear() {
        views.clear();
    }

    public final void select(int viewId) {
        selectById(viewId);
    }

    public final void selectById(int viewId) {
        for (View view : views) {
            if (view.getId() == viewId) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    public final void setClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public final void addView(View view) {
        views.add(view);
    }

    public final View findView(int viewId) {
        View v = null;
        for (View view : views) {
            if (view.getId() == viewId) {
                v = view;
                break;
            }
        }
        return v;
    }
}
