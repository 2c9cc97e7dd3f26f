/*
 * Builds a banner carousel inside an existing layout. It looks up the pager, the dot container and
 * the ring view by id, copies the given pages, creates one dot per page, and attaches a
 * BannerPagerAdapter and a BannerPageListener to the pager. The package-visible fields are read by
 * that listener and by RingFadeHandler, which together show the ring again delayMillis after the
 * pager comes to rest.
 */
package com.taobao.tejia.ui.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播板块
 */
public final class BannerSlider {
    
    private Context context;
    
    /**
     * 轮播视图
     */
    private ViewPager viewPager;
    
    /**
     * 门面集合
     */
    List<View> items;
    
    /**
     * Delay in milliseconds before the ring fades back in after the pager goes idle; 1000 * 1 is
     * one second.
     */
    long delayMillis   =   1000 * 1;
    
    /**
     * 通用分页适配器
     */
    @SuppressWarnings("deprecation")
    private PagerAdapter adapter;
    
    /**
     * 延迟显示圆环的Handler
     */
    Handler handler = new RingFadeHandler(this);
    
    /**
     * 轮播指示器父容器
     */
    private ViewGroup indicatorLayout;
    /**
     * 轮播指示器视图集合
     */
    List<ImageView> dots;
    
    /**
     * 圆环视图
     */
    View ring;
    boolean autoPlay;
    
    /**
     * View slider constructor
     * @param outerView outer view of view pager, views{ viewPager & indicatorLayout }
     * @param stickers pages
     */
    @SuppressWarnings("deprecation")
    public BannerSlider(View outerView, List<View> stickers, boolean autoPlay) {
        this.context = outerView.getContext();
        
        this.indicatorLayout = (ViewGroup) outerView.findViewById(R.id.indicator);
        this.viewPager = (ViewPager) outerView.findViewById(R.id.view_pager);
        
        this.dots = new ArrayList<ImageView>();;
        this.items = new ArrayList<View>();
        
        // Copying into a list owned by this slider keeps later changes to the caller's list from
        // reaching the adapter or the dot count.
        this.items.addAll(stickers);
        
        // Dots must be built after items is filled, because their number comes from items.size().
        buildDots();
        
        adapter = new BannerPagerAdapter(this, this.items);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new BannerPageListener(this));
        
        // The ring is looked up after the listener is attached; the listener only touches it on a
        // later scroll-state change.
        this.ring = outerView.findViewById(R.id.ring);
        this.autoPlay = autoPlay;
        if (!this.autoPlay){
            this.ring.setVisibility(View.GONE);
            
        }
    }
    
    /**
     * 生成轮播点
     */
    private void buildDots(){
        dots.clear();
        indicatorLayout.removeAllViews();
        // With a single page no dots are created, so dots stays empty and BannerPageListener skips
        // it as well; for example, three pages give three 8dp dots with dot 0 selected.
        if (1 == this.items.size()) {// 只有一个广告时不显示指示点
            
        } else {// 多个广告
            
            final int dotLength = DisplayUtil.dpToPx(8.0F);
            for (int i = 0; i < this.items.size(); i++) {
                
                ImageView dot = new ImageView(this.context);
                
                LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(dotLength, dotLength);
                layoutParams.rightMargin = dotLength;
                dot.setLayoutParams(layoutParams);
                
                this.dots.add(dot);
                
                dot.setImageResource(R.drawable.selector_item_pic);
                
                if (i == 0){
                    dot.setSelected(true);
                }
                else{
                    dot.setSelected(false);
                }
                indicatorLayout.addView(dot);
            }
        }
    }
}
