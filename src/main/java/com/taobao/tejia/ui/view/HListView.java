/*
 * A ListView that leaves sideways drags to its children. From each press it sums the absolute x
 * and y movement, and it stops intercepting once the x total is the larger.
 */
package com.taobao.tejia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView解决左右滑动的问题
 */
public class HListView extends ListView {

    private float lastX, lastY;
    private float sumDy, sumDx;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            sumDx = sumDy = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            final float curX = ev.getX();
            final float curY = ev.getY();
            final float dx = curX - lastX;
            final float dy = curY - lastY;
            // Absolute values make back-and-forth movement count. For example, moves of (10, 2)
            // and (8, 3) give sumDx 18 against sumDy 5, so the method returns false.
            sumDx += Math.abs(dx);
            sumDy += Math.abs(dy);
            lastX = curX;
            lastY = curY;
            if (sumDx > sumDy) {
                return false;
            }
            break;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
