/*
 * Source of rows for a refresh (loadData) and later pages (loadPage), called off the UI thread.
 */
package com.taobao.tejia.ui.component;

import java.util.List;

public interface DataLoader <T> {
	/**
	 * 刷新加载数据
	 */
	public List<T> loadData();
	
	/**
	 * 上拉加载更多，注意page从2开始
	 */
	public List<T> loadPage(int page);
}
