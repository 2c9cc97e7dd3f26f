package com.taobao.tejia.ui.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 板块内滚动的分页适配器
 */
@SuppressWarnings("deprecation")
final class SliderPagerAdapter extends PagerAdapter {
    
    /**
     * 页面列表
     */
    private List<View> items;
    
    /**
     * constructor
     * @param slider
     * @param items
     */
    public SliderPagerAdapter(ViewSlider slider, List items) {
        // ViewSlider passes a fresh copy on each setItems, so this adapter keeps its own pages
        // until the pager destroys them.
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
        // Views serve as the page keys, compared by identity; each must have no parent when added.
        container.addView(this.items.get(position));
        return this.items.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
