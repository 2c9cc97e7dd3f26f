/*
 * Pages the activity's trial requests, 20 per request for its listType, and packs them two per
 * row. loadData fetches page 1 and loadPage fetches later pages. The hasMore flag from the latest
 * response stops further fetches. Before pairing a new page, loadPage fills an empty right half in
 * the adapter's last row with that page's first request.
 */
package com.taobao.tejia.ui.activity;

import android.widget.ArrayAdapter;

import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.PagedList;
import com.taobao.tejia.model.TrialRequest;
import com.taobao.tejia.ui.component.DataLoader;

import java.util.ArrayList;
import java.util.List;

final class TrialMyApplyListDataSource implements DataLoader<TrialApplyItem>
{
	private TrialMyApplyListActivity activity;
	
	private boolean hasMore;
	
	TrialMyApplyListDataSource(TrialMyApplyListActivity activity)
	{
		this.activity = activity;
		// Starts true so the first loadPage call after construction still fetches.
		this.hasMore = true;
	}
	
	@Override
	public final List<TrialApplyItem> loadData() {
		PagedList pagedList = TrialManager.getInstance().getTrialMyItemList(1, 20, activity.listType);
		hasMore = pagedList.hasMore;
		
		return convertToGroupItem(pagedList.getItems());
	}
	
	@Override
	public final List<TrialApplyItem> loadPage(int page) {
		if (!hasMore) {
			return new ArrayList<TrialApplyItem>();
		}
		PagedList pagedList = TrialManager.getInstance().getTrialMyItemList(page, 20, activity.listType);
		hasMore = pagedList.hasMore;
		List<Object> items = pagedList.getItems();
		
		int startIndex = 0;
		
		// 补齐上一页第二格数据
		@SuppressWarnings("unchecked")
		ArrayAdapter<TrialApplyItem> adapter = (ArrayAdapter)activity.listView.getArrayAdapter();
		// Example: 21 items on page 1 give 11 rows, the last holding only a left half. Page 2's
		// first item fills that half, and pairing then starts at index 1.
		TrialApplyItem lastItem = adapter.getItem(adapter.getCount() - 1);
		if (lastItem != null && lastItem.rightItem == null && items.size() > 0) {
			lastItem.rightItem = (TrialRequest)items.get(0);
			startIndex = 1;
		}
		
		return convertToGroupItem(items, startIndex);
	}
	
	private List<TrialApplyItem> convertToGroupItem(List<Object> items) {
		return convertToGroupItem(items, 0);
	}
	
	private List<TrialApplyItem> convertToGroupItem(List<Object> items, int startIndex) {
		List<TrialApplyItem> dataItems = new ArrayList<TrialApplyItem>();
		// i advances by two per row, so an odd number of remaining items leaves the final row's
		// right half null.
		for (int i = startIndex; i < items.size();) {
			TrialApplyItem groupItem = new TrialApplyItem(activity);
			groupItem.leftItem = (TrialRequest)items.get(i);
			i++;
			if (i < items.size()) {
				groupItem.rightItem = (TrialRequest)items.get(i);
				i++;
			}
			dataItems.add(groupItem);
		}
		return dataItems;
	}
}
