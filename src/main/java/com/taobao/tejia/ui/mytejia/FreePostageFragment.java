/*
 * Supplies the product-list base with this screen's data. Pages come from getTenYuanItemPage,
 * filtered by the category held by the free_postage panel. PostageListAdapter draws the rows, and
 * banners load under the key ShiYuanBanner.
 */
package com.taobao.tejia.ui.mytejia;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.R;
import com.taobao.tejia.data.ItemListManager;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.ui.activity.CategoryPanel;
import com.taobao.tejia.ui.adapter.PostageListAdapter;
import com.taobao.tejia.ui.adapter.ProductListAdapter;

import java.util.List;

public final class FreePostageFragment extends ProductListFragment {

    @Override
    public final TrialItemPage fetchPage(int page, int pageSize) {
        CategoryPanel findChildCategory = CategoryPanel.find(R.id.free_postage);
        // When find returns no panel, or the panel holds no category, the request passes category
        // id "0" so the list still loads.
        if (findChildCategory == null || findChildCategory.getCategory() == null) {
            return ItemListManager.getInstance().getTenYuanItemPage("0", page, pageSize);
        }
        return ItemListManager.getInstance().getTenYuanItemPage(findChildCategory.getCategory().getId(), page, pageSize);
    }

    @Override
    public final ProductListAdapter createAdapter() {
        return new PostageListAdapter(getActivity(), 0, null);
    }

    @Override
    public final BaseResult<List<SkuProperty>> fetchBanners() {
        return ItemListManager.getInstance().getBanners("ShiYuanBanner");
    }
}
