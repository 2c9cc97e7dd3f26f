/*
 * Reacts to page changes of a banner ViewPager owned by BannerSlider. A drag is logged as a
 * "slidepictures" button event. When autoplay is on, an idle pager posts a delayed View.VISIBLE
 * message to the banner's handler, which fades the ring in; any other scroll state hides the ring
 * and drops that pending message. A page selection moves the selected state across the banner's
 * dots, whose indices match page positions.
 */
package com.taobao.tejia.ui.component;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.taobao.statistic.EventType;
import com.taobao.statistic.StatLogger;

final class BannerPageListener implements OnPageChangeListener {
    private BannerSlider banner;

    BannerPageListener(BannerSlider banner) {
        this.banner = banner;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (ViewPager.SCROLL_STATE_DRAGGING == state) {// 是否正在被拖动中
            StatLogger.logEvent(EventType.Button, "slidepictures");
        }
        if (banner.autoPlay){
            if (ViewPager.SCROLL_STATE_IDLE == state) {// 是否正被空闲中
                // start ring
                banner.handler.sendEmptyMessageDelayed(View.VISIBLE, banner.delayMillis);
            }
            else {
                // stop ring
                banner.ring.setVisibility(View.GONE);
                banner.ring.clearAnimation();
                // Removing the pending message means that a drag starting within delayMillis of
                // the last idle state keeps the ring from reappearing.
                banner.handler.removeMessages(View.VISIBLE);
            }
        }
    }

    /**
     * 页面滚动过程中被回调
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    /**
     * 页面选中项变化
     *
     */
    @Override
    public final void onPageSelected(int position) {
        {// 修改轮播点选中状态
            if (1 == banner.items.size()) {// 只有一个唯一商品,不显示轮播点
            } else {// 多个商品
                for (int i = 0; i < banner.dots.size(); i++) {
                    if (position == i){
                        banner.dots.get(i).setSelected(true);
                    } else {
                        banner.dots.get(i).setSelected(false);
                    }
                }
            }
        }
    }
}
