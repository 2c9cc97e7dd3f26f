/*
 * ScrollView that does not take a touch from its children until the finger has travelled 100
 * pixels vertically in total since going down.
 */
package com.taobao.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewForEditView extends ScrollView{

	private float totalDy;
    private float lastY;

	public ScrollViewForEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            totalDy = 0;
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            final float y = ev.getY();
            totalDy += Math.abs(y - lastY);
            lastY = y;
            // Absolute steps are summed, so jitter counts too: moves of +60 and -50 total 110 and
            // allow interception.
            if (totalDy < 100) {
                return false;
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
