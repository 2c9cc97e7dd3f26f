/*
 * A ListView that adds pull-to-refresh and pull-up load-more on top of normal scrolling.
 * resolveDirection classifies each gesture from its accumulated movement, and
 * onInterceptTouchEvent takes over gestures judged vertical. onTouchEvent turns the finger's
 * distance from the down point into calls on refreshControl or loadMoreControl. Those controls
 * record progress in loadState, which this view reads back to choose the next step. activeControl
 * remembers which control a release should act on.
 */
package com.taobao.tejia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.android.tejia.DisplayUtil;
import com.taobao.statistic.module.util.CommonUtils;

public class AriderListView extends ListView {

    private static final String TAG = AriderListView.class.getSimpleName();
    
    /**
     * Static, so every constructor call overwrites it for all instances; the same holds for the
     * two thresholds below.
     */
    private static float touchSlop;

    private static float pullThreshold;

    private static float preLoadThreshold;

    /**
     * Y of the last ACTION_DOWN; onTouchEvent measures pull distance from here, not from the
     * previous move.
     */
    private float downY;

    /**
     * Last page appended so far. LoadMoreTask asks for pageIndex + 1 and increments it only after
     * a non-empty page, and RefreshTask sets it back to 1.
     */
    protected int pageIndex = 1;

    protected LoadControl activeControl;

    /**
     * Written only through LoadControl methods and read here and by AriderScrollListener. Both
     * controls share this one value.
     */
    protected int loadState = LoadControl.STATE_RESET;

    protected LoadControl refreshControl;

    protected LoadControl loadMoreControl;

    public AbsListView.OnScrollListener scrollListener = new AriderScrollListener(this);

    public AriderListView(Context context) {
        this(context, null);
    }

    public AriderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = DisplayUtil.dpToPx(1.0F);
        pullThreshold = DisplayUtil.dpToPx(1.0F);
        preLoadThreshold = DisplayUtil.dpToPx(5.0F);
    }

    private float lastX, lastY;

    private float accumulatedDeltaX;

    private float accumulatedDeltaY;

    /**
     * Returns 0 while undecided, 1 for vertical and 2 for horizontal. Movement is summed as
     * absolute steps since ACTION_DOWN, so back-and-forth motion still counts. With touchSlop 2,
     * moves of (0.5, 1.5) then (0.3, 1.0) give X 0.8 and Y 2.5, so 1. Equal sums stay 0. A second
     * call for the same event adds nothing, because lastX and lastY already match it.
     */
    private int resolveDirection(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:

            accumulatedDeltaY = 0;
            accumulatedDeltaX = 0;
            downY = ev.getY();
            lastX = ev.getX();
            lastY = ev.getY();
            break;

        case MotionEvent.ACTION_MOVE:

            final float x = ev.getX();
            final float y = ev.getY();

            final float diffX = Math.abs(x - lastX);
            final float diffY = Math.abs(y - lastY);

            // 1, 累积坐标差距
            accumulatedDeltaX += diffX;
            accumulatedDeltaY += diffY;

            // 2, 更新旧坐标
            lastX = x;
            lastY = y;

            // 3, 判断滑动方向：1为纵向，2为横向
            if (accumulatedDeltaY > touchSlop && accumulatedDeltaY > accumulatedDeltaX) {
                return 1;
            } else if (accumulatedDeltaX > touchSlop && accumulatedDeltaX > accumulatedDeltaY) {
                return 2;
            }
            break;

        case MotionEvent.ACTION_UP:

        case MotionEvent.ACTION_CANCEL:
        default:
            break;
        }

        return 0;
    }

    /**
     * getCount includes footer views, so theEndView added by AriderListViewWrap is the position
     * that has to be visible.
     */
    final boolean isAtBottom() {
        return getLastVisiblePosition() == getCount() - 1;
    }

    /**
     * An empty list counts as top; otherwise item 0 must be shown with its top edge exactly at 0,
     * so a partly scrolled first row is not top.
     */
    final boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0)
                        .getTop() == 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        CommonUtils.logSilently(TAG,
                "AriderListView onInterceptTouchEvent,action=" + ev.getAction());
        // Once a gesture is judged vertical, the list takes the events from its children;
        // otherwise ListView decides as usual.
        return 1 != resolveDirection(ev) ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CommonUtils.logSilently(TAG, "AriderListView onTouchEvent,action=" + ev.getAction());
        // Horizontal gestures skip the pull logic entirely.
        if (2 == resolveDirection(ev)) {
            return super.onTouchEvent(ev);
        }

        boolean superFlag = false;
        switch (ev.getAction()) {

        case MotionEvent.ACTION_UP:
            CommonUtils.logSilently(TAG, "AriderListView onTouchEvent,action=ACTION_UP");
            // Released after passing preLoadThreshold starts the load; released while only
            // triggered goes back to RESET.
            if (LoadControl.STATE_PRE_LOAD == this.loadState) {
                this.activeControl.beginLoad();
            } else if (LoadControl.STATE_TRIGGER == this.loadState) {
                this.activeControl.reset();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            CommonUtils.logSilently(TAG, "AriderListView onTouchEvent,action=ACTION_MOVE");
            float deltaY = ev.getY() - downY;

            // After the data has ended, pulling down at the top returns to RESET, so the branch
            // below can trigger a refresh in this same move.
            if (LoadControl.STATE_COMPLETE_LOAD == loadState && deltaY > pullThreshold && isAtTop()) {
                loadState = LoadControl.STATE_RESET;
            }
            
            if (LoadControl.STATE_RESET == this.loadState) {
                // 未在加载时，根据手指移动方向决定触发下拉刷新或上拉加载更多
                if (deltaY > pullThreshold && isAtTop()) {
                    activeControl = refreshControl;
                    activeControl.trigger();
                } else if (deltaY < -pullThreshold && isAtBottom()) {
                    activeControl = loadMoreControl;
                    activeControl.beginLoad();
                }
            } else if (LoadControl.STATE_TRIGGER == loadState && deltaY > preLoadThreshold) {
                activeControl.preLoad();
            }
            break;
        }
        // ListView still handles every event, so scrolling continues during a pull.
        superFlag = super.onTouchEvent(ev);
        return superFlag;
    }
    
    
}
