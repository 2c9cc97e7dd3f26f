/*
 * Pager adapter that hands out the banner's prebuilt page views by position. instantiateItem adds
 * the view at that position to the container and returns that same view as its key, and
 * destroyItem removes it again.
 */
package com.taobao.tejia.ui.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播分页适配器
 */
@SuppressWarnings("deprecation")
final public class BannerPagerAdapter extends PagerAdapter {

    /**
     * 页面列表
     */
    private List<View> items;
    
    /**
     * constructor
     * @param banner
     * @param items sliders
     */
    public BannerPagerAdapter(BannerSlider banner, List items) {
        this.items = items;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.items.get(position));
    }
    
    @Override
    public final int getCount() {
        return this.items.size();
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.items.get(position));
        return this.items.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The identity check works because the key returned by instantiateItem is the page view
        // itself.
        return view == object;
    }
}
