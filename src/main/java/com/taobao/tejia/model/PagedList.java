/*
 * One page of results: items kept in insertion order behind add and getItems, plus a hasMore flag
 * that the caller sets.
 */
package com.taobao.tejia.model;

import java.util.ArrayList;
import java.util.List;

public final class PagedList<T> {

	private List<T> items = new ArrayList<T>();

	public final List<T> getItems() {
		return items;
	}
	
	public final void add(T item) {
		items.add(item);
	}

	public boolean hasMore;
	
}
