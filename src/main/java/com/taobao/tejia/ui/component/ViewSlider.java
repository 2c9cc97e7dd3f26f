/*
 * Builds a self-contained horizontal pager with pointer dots. It inflates its own layout, so the
 * caller must add getView() to a parent, and the outer view supplies only the context. setItems
 * copies the pages, gives the pager a new SliderPagerAdapter each time, and rebuilds one pointer
 * per page. SliderPageListener reads the package-visible pointers and items to move the selection
 * as pages change.
 */
package com.taobao.tejia.ui.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行样板块(行内滚动，页数据多页滚动，有圆点提示系统)
 */
final public class ViewSlider {
    /**
     * 应用位置上下文
     */
    private Context context;
    
    /**
     * universal pager adapter
     */
    private PagerAdapter adapter;
    
    /**
     * 门面外部视图
     */
    private View rootView;
    
    /**
     * 滚动视图
     */
    private ViewPager pager;
    
    /**
     * 指示点视图
     */
    private ViewGroup pointerLayout;

    /**
     * 指示点视图列表
     */
    List<ImageView> pointers;
    
    /**
     * stickers
     */
    List<View> items;
    
    public ViewSlider(View outerView, List<View> aList){
    	this.context = outerView.getContext();
        this.rootView = View.inflate(context, R.layout.view_slider, null);
        this.pager = (ViewPager) this.rootView.findViewById(R.id.view_slider_view_page);
        this.pointerLayout = (ViewGroup) this.rootView.findViewById(R.id.view_slider_pointer_layout);
        
        this.pointers = new ArrayList<ImageView>();
        this.items = new ArrayList<View>();
        
        // The listener is attached once here and keeps working across later setItems calls, which
        // replace only the adapter.
        this.pager.setOnPageChangeListener(new SliderPageListener(this));
        
        this.setItems(aList);
    }
    
    public final View getView(){
        return this.rootView;
    }
    
    /**
     * 设置页容器高度
     * @param width
     * @param height
     * @return
     */
    public final ViewSlider setPagerHeight(int width, int height){
        // The pager always fills the parent's width; height goes straight into the layout params,
        // so it is in pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        this.pager.setLayoutParams(params);
        return this;
    }
    
    /**
     * 设置视图列表
     * @param aList
     */
    @SuppressWarnings("deprecation")
    public final void setItems(List<View> aList){
        // The copy keeps later changes to the caller's list from reaching the adapter.
        items = new ArrayList<View>(aList);
        
        adapter = new SliderPagerAdapter(this, this.items);
        this.pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        this.pointers.clear();
        this.pointerLayout.removeAllViews();
        // Zero or one page leaves the pointer layout empty.
        if (this.items.size() <= 1){// 单页，隐藏指示点
        }
        else{
            // Each pointer is an 8dp square with an 8dp right gap, and the first one starts
            // selected to match page 0.
            final int dimension = DisplayUtil.dpToPx(8.0F);
            
            for (int i = 0; i < this.items.size(); i++) {
                ImageView dot = new ImageView(this.context);
                
                LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(dimension, dimension);
                params.rightMargin = dimension;
                
                dot.setLayoutParams(params);
                
                dot.setImageResource(R.drawable.selector_view_slider_pointer);
                if (i == 0){
                    dot.setSelected(true);
                }
                else{
                    dot.setSelected(false);
                }
                
                // pointers is filled in page order, so index i matches the page at position i.
                this.pointers.add(dot);
                
                this.pointerLayout.addView(dot);
            }
        }
    }
}
