/*
 * A category picker that drops down over the main screen, with one cached instance per tab id.
 * obtain creates or returns the instance for a tab; showIn positions it against the container view
 * and shows it. The picker then calls loadItems to fetch that tab's categories, onItemSelected
 * when one is chosen, and onShow and onDismiss to swap the header button's background.
 * onItemSelected and the refresh it triggers assume the hosting activity is a TejiaActivity.
 */
package com.taobao.tejia.ui.activity;

import android.app.Activity;
import android.view.View;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.ViewUtil;
import com.taobao.statistic.StatLogger;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;
import com.taobao.tejia.data.CategoryManager;
import com.taobao.tejia.model.PromoInfo;
import com.taobao.tejia.ui.component.Category;
import com.taobao.tejia.ui.component.CategoryPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final public class CategoryPanel extends CategoryPicker {
	private int tabId;

	/**
	 * One panel per tab id, held for the life of the process and keyed by the id as text.
	 */
	private static Map<String, CategoryPanel> instances = new ConcurrentHashMap<String, CategoryPanel>();

	/**
	 * Check-then-put is not atomic: two threads asking for a new id at once could each build a
	 * panel, and the later put wins.
	 */
	public static CategoryPanel obtain(int tabId) {
		CategoryPanel panel = instances.get(String.valueOf(tabId));
		if (panel == null) {
			panel = new CategoryPanel(tabId);
			instances.put(String.valueOf(tabId), panel);
		}
		return panel;
	}

	/**
	 * Unlike obtain, returns null for a tab whose panel has not yet been created.
	 */
	public static CategoryPanel find(int tabId) {
		return instances.get(String.valueOf(tabId));
	}

	private CategoryPanel(int tabId) {
		this.tabId = tabId;
	}

	/**
	 * The container's y position in the window is passed as the second offset and 51 dp as the
	 * fourth, so the panel lines up with the container's top.
	 */
	public CategoryPanel showIn(Activity activity) {
		View container = activity.findViewById(R.id.container);
		int[] location = new int[2];
		container.getLocationInWindow(location);
		setOffset(0, location[1], 0, DisplayUtil.dpToPx(51.0F))
				.show(activity,
						activity.findViewById(R.id.container));
		return this;
	}
	
	@Override
	public List<Category> loadItems() {
		List<PromoInfo> raw = null;
		String id = "1";
		try {
			CategoryManager.getInstance();
			
			// Maps the tab view id to a category id; for example tomorrow_forecast gives "4", and
			// tabs not listed fall back to "1", the same as free_postage.
			switch (tabId) {
			case R.id.tomorrow_forecast:
				id = "4";
				break;
			case R.id.fifty_percent_cap:
				id = "2";
				break;
			case R.id.try_for_free:
				id = "5";
				break;
			case R.id.free_postage:
				id = "1";
				break;
			default:
				id = "1";
			}
			
			raw = CategoryManager.getCategories(id);
		} catch (Exception e) {
			CommonUtils.logErrorWithThrowable(TAG, "获取类目数据出错", e);
		}
		// Always returns a list: when fetching throws or yields null, it is empty rather than
		// null.
		List<Category> categories = new ArrayList<Category>();
		if (raw != null)
			for (PromoInfo info : raw) {
				categories.add(new Category(this, info.catId,
						info.name, info.iconUrl, info.iconPressUrl));
			}
		return categories;
	}

	@Override
	public void onItemSelected(String name, String id) {
		StatLogger.logInfo("Choose" + id);
		// The chosen name replaces the header button's label; the cast below fails if the panel is
		// shown in any other activity type.
		ViewUtil.getHeaderRightButton(activity).setText(name);
		((TejiaActivity) activity).refreshCurrentFragment();
	}

	@Override
	public void onShow() {
		// The selected-state drawable marks the header button as active while the panel is open;
		// onDismiss restores the normal one.
		ViewUtil.setHeaderRightBackground(activity, 0, R.drawable.selector_category_selected_btn);
	}

	@Override
	public void onDismiss() {
		ViewUtil.setHeaderRightBackground(activity, 0, R.drawable.selector_category_btn);
	}
}
