/*
 * A ListView placed inside an outer ScrollView that hands vertical drags back and forth by
 * toggling the ScrollView's disallow-intercept flag. On each press, the window y of anchorView is
 * compared with anchorY to decide whether the outer view may scroll. Both handlers repeat the
 * press and move logic and share lastTouchY. onTouchEvent adds the case that returns the drag to
 * the list once the anchor reaches anchorY. With no rows, the outer view always scrolls.
 */
package com.taobao.tejia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 内部的ListView切换到ListHeader,通过requestDisallowInterceptTouchEvent防止延迟的问题
 * 
 */
public class InnerListView extends ListView {

    public ScrollView scrollParent; // 最外层父布局
    /**
     * The window y of anchorView is compared with anchorY. scrollParent, anchorView and anchorY
     * must all be set before a press on a non-empty list.
     */
    public View anchorView;
    public int anchorY;

    /**
     * Set on each press and passed straight to setParentScrollEnabled, so true lets the ScrollView
     * intercept.
     */
    private boolean parentLocked = false;
    /**
     * Raw screen y of the previous event, shared by both handlers so each can compute a per-event
     * delta.
     */
    private float lastTouchY = 0;

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setParentScrollEnabled(boolean scrollEnabled) {
        Log.i("View", "" + scrollEnabled);
        // Enabling clears the disallow flag, so the ScrollView's own interception runs again;
        // disabling sets the flag.
        scrollParent.requestDisallowInterceptTouchEvent(!scrollEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.getChildCount() == 0) { // 数据为空时候，和ListView冲突，需要恢复滑动
            setParentScrollEnabled(true);
        } else {
            final float rawY = ev.getRawY();
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("View", "down y " + rawY);
                lastTouchY = rawY;
                int listViewLocationOnscreen[] = new int[] { 0, 0 };
                anchorView.getLocationInWindow(listViewLocationOnscreen);
                Log.i("View", "x " + listViewLocationOnscreen[0] + ",y " + listViewLocationOnscreen[1]);
                // For example, with anchorY 300, an anchor at window y 450 lets the outer view
                // scroll; at 300 or above, the list keeps the drag.
                if (listViewLocationOnscreen[1] > anchorY) {
                    parentLocked = true;
                } else {
                    parentLocked = false;
                }
                setParentScrollEnabled(parentLocked);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("View", "move y " + rawY);
                float deltaY = rawY - lastTouchY;
                lastTouchY = rawY;
                // The list is at its first row and the finger moves down; for example, lastTouchY
                // 500 and rawY 520 give deltaY 20. The outer view takes over once that row's top
                // is at 0.
                if ((getFirstVisiblePosition() == 0 && deltaY > 0)) {
                    // 滚动到顶部,而且页面是向下滑动
                    View firstView = getChildAt(0);
                    if (firstView != null) {
                        int top = firstView.getTop();
                        if (top == 0) {
                            setParentScrollEnabled(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Each gesture ends with the outer view allowed to scroll again.
                setParentScrollEnabled(true);
                break;
            default:
                break;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.getChildCount() == 0) { // 数据为空时候，和ListView冲突，需要恢复滑动
            setParentScrollEnabled(true);
        } else {
            final float rawY = ev.getRawY();
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            int location[] = new int[2];
            float deltaY;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("View", "down y " + rawY);
                lastTouchY = rawY;
                int listViewLocationOnscreen[] = new int[] { 0, 0 };
                anchorView.getLocationInWindow(listViewLocationOnscreen);
                Log.i("View", "x " + listViewLocationOnscreen[0] + ",y " + listViewLocationOnscreen[1]);
                if (listViewLocationOnscreen[1] > anchorY) {
                    parentLocked = true;
                } else {
                    parentLocked = false;
                }
                setParentScrollEnabled(parentLocked);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("View", "move y " + rawY);
                deltaY = rawY - lastTouchY;
                lastTouchY = rawY;
                if ((getFirstVisiblePosition() == 0 && deltaY > 0)) {
                    // 滚动到顶部,而且页面是向下滑动
                    View firstView = getChildAt(0);
                    if (firstView != null) {
                        int top = firstView.getTop();
                        if (top == 0) {
                            setParentScrollEnabled(true);
                        }
                    }
                }
                anchorView.getLocationInWindow(location);
                // The reverse of the check above: once the anchor has reached anchorY and the
                // finger moves up, the outer view stops so the list scrolls.
                if (location[1] <= anchorY && deltaY < 0) { // 当前位置到顶部，如果继续向上滑，禁止前面的父布局滚动
                    setParentScrollEnabled(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Unlike onInterceptTouchEvent, a release here leaves the flag as it is.
                break;
            default:
                break;
            }
            return super.onTouchEvent(ev);
        }
        // An empty list does not consume the event, so the event stays with the outer views.
        return false;
    }
}
