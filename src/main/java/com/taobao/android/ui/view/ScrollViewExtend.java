/*
 * Sums the absolute x and y movement since the down event, and while the horizontal sum is the
 * larger it does not intercept, so children keep the gesture; otherwise ScrollView decides.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollViewExtend 以横向滑动为主时不拦截触摸事件，交给子控件处理
 */
public class ScrollViewExtend extends ScrollView {

    private float totalDx;
    private float totalDy;
    private float lastX, lastY;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // Totals are path lengths, not net movement: steps (+10,+3) then (-10,+3) give 20
                // against 6, so the gesture stays with the child.
                if (totalDx > totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

}
