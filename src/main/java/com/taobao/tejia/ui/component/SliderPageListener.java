/*
 * Keeps a ViewSlider's pointer dots in step with its pager: on each page selection, the pointer at
 * the selected position is marked selected and all others are cleared. Scroll state changes and
 * scroll progress are ignored.
 */
package com.taobao.tejia.ui.component;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

final class SliderPageListener implements OnPageChangeListener {
    private ViewSlider slider;

    SliderPageListener(ViewSlider slider) {
        this.slider = slider;
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
        if (ViewPager.SCROLL_STATE_IDLE == state) {// 是否正被空闲中
        } else if (ViewPager.SCROLL_STATE_DRAGGING == state) {// 是否正在被拖动中
        }
    }
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        {// 修改指示点选中状态
            // With one page or none there are no pointers to update; for example, with four pages,
            // selecting position 2 selects pointer 2 only.
            if (1 < this.slider.pointers.size()) {
                for (int i = 0; i < this.slider.pointers.size(); i++) {
                    if (position == i){
                        this.slider.pointers.get(i).setSelected(true);
                    } else {
                        this.slider.pointers.get(i).setSelected(false);
                    }
                }
            }
        }
        this.slider.items.get(position);
    }
}
