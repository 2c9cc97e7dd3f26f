/*
 * Provides the half-price product list. Pages come from getHalfPriceItemPage for the category held
 * by the fifty_percent_cap panel, DiscountListAdapter draws the rows, and banners load under
 * HalfPriceBanner.
 */
package com.taobao.tejia.ui.mytejia;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.R;
import com.taobao.tejia.data.ItemListManager;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.ui.activity.CategoryPanel;
import com.taobao.tejia.ui.adapter.DiscountListAdapter;
import com.taobao.tejia.ui.adapter.ProductListAdapter;

import java.util.List;

public final class HalfPriceFragment extends ProductListFragment {
    @Override
    public final TrialItemPage fetchPage(int page, int pageSize) {
        CategoryPanel findChildCategory = CategoryPanel.find(R.id.fifty_percent_cap);
        // Without a panel or a chosen category, the page request uses category id "0", so the list
        // still loads with no category chosen.
        if (findChildCategory == null || findChildCategory.getCategory() == null) {
            return ItemListManager.getInstance().getHalfPriceItemPage("0", page, pageSize);
        }
        return ItemListManager.getInstance().getHalfPriceItemPage(findChildCategory.getCategory().getId(), page, pageSize);
    }

    @Override
    public final ProductListAdapter createAdapter() {
        return new DiscountListAdapter(getActivity(), 0, null);
    }

    @Override
    public final BaseResult<List<SkuProperty>> fetchBanners() {
        return ItemListManager.getInstance().getBanners("HalfPriceBanner");
    }
}
