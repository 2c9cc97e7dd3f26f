/*
 * One page of trial items from fetchItemList, where hasItems is false and items null when the list
 * is empty or missing.
 */
package com.taobao.tejia.model;

import com.taobao.android.net.SourceInfo;

import java.util.List;

public final class TrialItemPage extends SourceInfo {

	//当前页的产品列表
	public List<TrialItem> items;
	public TrialDetail bannerRow;
	public int pageSize;
	public boolean hasMore;
	public int currentPage;
	public int totalPage;
	public boolean hasItems;
	
	
}
