/*
 * Feeds the trial product list. Each page request builds a trial item URL for the category held by
 * the try_for_free panel and fetches it through TrialManager. ProductCardAdapter draws the rows,
 * and banners load under FreeTryBanner. Unlike the sibling screens, the page fetch goes through a
 * URL builder rather than an ItemListManager method.
 */
package com.taobao.tejia.ui.mytejia;

import com.taobao.android.model.BaseResult;
import com.taobao.tejia.R;
import com.taobao.tejia.data.ItemListManager;
import com.taobao.tejia.data.TrialManager;
import com.taobao.tejia.model.SkuProperty;
import com.taobao.tejia.model.TrialItemPage;
import com.taobao.tejia.net.TejiaUrls;
import com.taobao.tejia.ui.activity.CategoryPanel;
import com.taobao.tejia.ui.adapter.ProductCardAdapter;
import com.taobao.tejia.ui.adapter.ProductListAdapter;

import java.util.List;

/**
 * 免费试用商品列表
 */
public final class FreeTryFragment extends ProductListFragment {

    @Override
    public final TrialItemPage fetchPage(int page, int pageSize) {
        CategoryPanel findChildCategory = CategoryPanel.find(R.id.try_for_free);
        // A missing panel or a panel with no category falls back to category id "0", so the fetch
        // still runs.
        if (findChildCategory == null || findChildCategory.getCategory() == null) {
            return TrialManager.getInstance().fetchItemList(TejiaUrls.tryItemListUrl("0", page, pageSize));
        }
        return TrialManager.getInstance().fetchItemList(TejiaUrls.tryItemListUrl(findChildCategory.getCategory().getId(), page, pageSize));
    }

    @Override
    public final ProductListAdapter createAdapter() {
        return new ProductCardAdapter(getActivity(), 0, null);
    }

    @Override
    public final BaseResult<List<SkuProperty>> fetchBanners() {
        return ItemListManager.getInstance().getBanners("FreeTryBanner");
    }
}
