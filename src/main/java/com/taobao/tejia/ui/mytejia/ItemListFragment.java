/*
 * Shows an item's property list inside a detail scroll view. The props live in one list that
 * createAdapter hands to ParamAdapter. setProps appends to that same list and, once the adapter
 * exists, notifies it so the new rows appear.
 */
package com.taobao.tejia.ui.mytejia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.taobao.tejia.model.item.Prop;
import com.taobao.tejia.ui.adapter.ParamAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ItemListFragment extends DetailListFragment {
    private List<Prop> items;

    public ItemListFragment() {
        this.items = new ArrayList();
    }

    public ItemListFragment(List<Prop> items, ScrollView scrollTop, View anchorView, View anchorItem) {
        super(scrollTop, anchorView, anchorItem);
        // Copies the caller's list so later appends from setProps leave the caller's list
        // unchanged; a null argument gives an empty list.
        this.items = items != null ? new ArrayList(items) : new ArrayList();
    }

    /**
     * Appends to the same list instance that createAdapter hands to ParamAdapter, which may not
     * exist yet. A null list throws from addAll.
     */
    public final void setProps(List<Prop> items) {
        this.items.addAll(items);
        if (this.adapter != null) {
            ((ParamAdapter) this.adapter).notifyDataSetChanged();
        }
    }

    @Override
    public final ListAdapter createAdapter() {
        // Passes the field itself rather than a copy, so items appended by setProps reach the list
        // this adapter was given.
        return new ParamAdapter(getActivity(), -1, this.items);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
