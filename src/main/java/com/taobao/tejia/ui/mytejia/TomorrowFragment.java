/*
 * Supplies the upcoming-items product list. getTomorrowItemPage loads pages for the category held
 * by the tomorrow_forecast panel, MixedPriceAdapter draws the rows, and banners load under
 * TomorrowBanner.
 */
package com.taobao.tejia.ui.mytejia;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.R;
import com.taobao.tejia.data.ItemListManager;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.ui.activity.CategoryPanel;
import com.taobao.tejia.ui.adapter.MixedPriceAdapter;
import com.taobao.tejia.ui.adapter.ProductListAdapter;

import java.util.List;

/**
 * 爆款预告商品列表
 */
public final class TomorrowFragment extends ProductListFragment {
    @Override
    public final TrialItemPage fetchPage(int page, int pageSize) {
        CategoryPanel findChildCategory = CategoryPanel.find(R.id.tomorrow_forecast);
        // With no panel or no selected category, the request uses category id "0", so the list
        // still loads.
        if (findChildCategory == null || findChildCategory.getCategory() == null) {
            return ItemListManager.getInstance().getTomorrowItemPage("0", page, pageSize);
        }
        return ItemListManager.getInstance().getTomorrowItemPage(findChildCategory.getCategory().getId(), page, pageSize);
    }

    @Override
    public final ProductListAdapter createAdapter() {
        return new MixedPriceAdapter(getActivity(), 0, null);
    }

    @Override
    public final BaseResult<List<SkuProperty>> fetchBanners() {
        return ItemListManager.getInstance().getBanners("TomorrowBanner");
    }
}
