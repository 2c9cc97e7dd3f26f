/*
 * ViewPager that leaves touches to its children until the finger has moved touchSlop (80 dp)
 * horizontally from where it went down; past that the normal ViewPager interception decides.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.android.tejia.DisplayUtil;

public class HViewPager extends ViewPager {
	
	private float downX;
    private float downY;
    
    private float deltaX;
    
    private final float touchSlop;
    
	public HViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = DisplayUtil.dpToPx(80);
		DisplayUtil.dpToPx(20);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			deltaX = Math.abs(curX - downX);
			float deltaY = Math.abs(curY - downY);
			Log.i("X_DISTANCE", touchSlop + "--");
			// deltaX is measured from the down point, not per step, so a slow drag still crosses
			// the threshold; purely vertical drags never reach it.
			if (deltaX < touchSlop) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
