/*
 * A vertical LinearLayout that puts a pull-to-refresh header in child 0 and treats child 1 as the
 * content. Moving the header means changing its top margin: drag moves go through moveHeader, and
 * animated moves go through the Scroller and computeScroll. onInterceptTouchEvent checks the
 * content's scroll position to decide whether a drag is a top pull or a bottom pull and records
 * that in pendingMode. onTouchEvent then moves the header or shows loadMoreView, and on release
 * starts RefreshTask or LoadMoreTask. state drives the header widgets through pull, release,
 * refreshing and done.
 */
package com.taobao.tejia.ui.view;

import app.data.load.monitor.Monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 下拉刷新的View
 * 
 */
public class RefreshableView extends LinearLayout {
    static final String TAG = RefreshableView.class.getSimpleName();

    private Context context;
    /**
     * Inflated in the constructor and added before any layout children, so it is child 0. Its
     * topMargin is what slides it into view.
     */
    View headerLayout;
    /**
     * 图片
     */
    ImageView arrowImage;
    /**
     * 旋转的进度条
     */
    ProgressBar progressBar;
    /**
     * 更新的状态
     */
    TextView hintText;
    /**
     * 更新的时间
     */
    TextView timeText;

    /**
     * Animates topMargin on release, in startRefresh and in finishRefresh; computeScroll copies
     * its current y into the margin.
     */
    Scroller scroller;
    /**
     * 状态:下拉
     */
    private String pullHint = "下拉刷新";
    /**
     * 状态：松开刷新
     */
    private String releaseHint = "松开刷新";
    /**
     * 状态：加载中...
     */
    private String loadingHint = "加载中...";
    /**
     * 0 means unknown, and getLastUpdateText then replaces it with the current time.
     * setRefreshTime loads this value and onRefreshComplete stores it.
     */
    Long lastRefreshTime = 0L; // 上次更新时间
    String prefsName;
    String prefsKey;
    /**
     * The gesture in progress: TOP_REFRESH, BOTTOM_REFRESH, or -1 for none. onInterceptTouchEvent
     * and startRefresh set it, and onTouchEvent reads it.
     */
    int pendingMode = -1;
    /**
     * 下拉刷新
     */
    RefreshCallbackView refreshListener;
    /**
     * Last y seen; both touch handlers write it, so onTouchEvent measures from the previous event.
     */
    private float downY;
    View loadMoreView;
    Monitor bottomLoadListener;
    /**
     * 是否待触发底端加载
     */
    private boolean loadMorePending = false;
    /**
     * 最小顶端边距距离
     */
    private int minTopMargin;

    private float downX;
    private float sumDx;
    private float sumDy;
    /**
     * 移动 的阀值
     */
    private float moveThreshold;
    /**
     * 刷新的阀值
     */
    private float refreshThreshold;
    /**
     * (顶)刷新状态
     */
    public static final int TOP_REFRESH = 1 << 10;
    /**
     * (底)刷新状态
     */
    public static final int BOTTOM_REFRESH = 1 << 9;
    /**
     * One of the STATE_ values, or -1 before the first pull; the header widgets follow it.
     */
    int state = -1;

    /*
     * 状态：下拉刷新
     */
    private static final int STATE_PULL_TO_REFRESH = 0;
    /*
     * 状态：松开刷新
     */
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    /*
     * 状态：正在刷新
     */
    private static final int STATE_REFRESHING = 2;
    /*
     * 状态：刷新完成
     */
    private static final int STATE_DONE = 3;

    /*------------------------------------public----------------------------------*/

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor nothing is built, so headerLayout and scroller stay null there.
        if (!isInEditMode()) {
            // 最小顶端边距距离
            minTopMargin = DisplayUtil.dpToPx(-40f);
            moveThreshold = DisplayUtil.dpToPx(5f);
            // 刷新的阀值
            refreshThreshold = DisplayUtil.dpToPx(20f);
            scroller = new Scroller(this.context);
            // 悬浮的状态
            headerLayout = LayoutInflater.from(this.context).inflate(R.layout.refresh_top_item, null);
            arrowImage = (ImageView) headerLayout.findViewById(R.id.indicator);
            progressBar = (ProgressBar) headerLayout.findViewById(R.id.progress);
            hintText = (TextView) headerLayout.findViewById(R.id.refresh_hint);
            if (!isInEditMode()) {
                hintText.setText(pullHint);
            }
            timeText = (TextView) headerLayout.findViewById(R.id.refresh_time);
            Log.i(TAG, "hei" + minTopMargin);
            // The header height is -minTopMargin and its top margin is minTopMargin, so at rest
            // the header sits exactly above the visible area.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    -minTopMargin);
            lp.topMargin = minTopMargin;
            lp.gravity = Gravity.CENTER;
            this.addView(headerLayout, lp);
        }
    }

    public RefreshableView(Context context) {
        // This constructor builds no header, scroller or thresholds; those come only from the
        // attribute constructor.
        super(context);
        this.context = context;
    }

    /**
     * 移动HeaderLayout
     */
    private void moveHeader(final float dy) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        // The header moves half the finger distance and never rises above minTopMargin. For
        // example, with minTopMargin -80 and refreshThreshold 40, a margin of -80 and dy 200 give
        // 20, still the pull state; dy 300 gives 70, the release state.
        lp.topMargin = (int) Math.max(lp.topMargin + dy * 0.5f, minTopMargin);
        headerLayout.setLayoutParams(lp);
        if (lp.topMargin > refreshThreshold) {
            updateHeaderState(false);
        } else {
            updateHeaderState(true);
        }
        invalidate();
        Log.i(TAG, "lp.topMargin:" + lp.topMargin);
    }

    private void updateHeaderState(boolean isPull) {
        // Coming from no state, refreshing or done, the arrow, hint and time are shown again and
        // the spinner is hidden; during a pull the widgets stay as they are.
        if (state == STATE_RELEASE_TO_REFRESH || state == STATE_PULL_TO_REFRESH) {
        } else {
            progressBar.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getLastUpdateText());
            arrowImage.setVisibility(View.VISIBLE);
        }
        // The text and arrow change only when crossing between pull and release, not on every
        // move.
        if (isPull && state != STATE_PULL_TO_REFRESH) {
            hintText.setText(pullHint);
            Log.i(TAG, "-----------**************");
            arrowImage.setImageResource(R.drawable.refresh_arrow_down);
        } else if (!isPull && state != STATE_RELEASE_TO_REFRESH) {
            arrowImage.setImageResource(R.drawable.refresh_arrow_up);
            hintText.setText(releaseHint);
        }
        if (isPull) {
            state = STATE_PULL_TO_REFRESH;
        } else {
            state = STATE_RELEASE_TO_REFRESH;
        }

    }

    /**
     * 更新中的显示
     */
    private void showLoading() {
        if (state != STATE_REFRESHING) {
            state = STATE_REFRESHING;
            progressBar.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getLastUpdateText());
            hintText.setText(loadingHint);
            arrowImage.setVisibility(View.GONE);
        }
    }

    private String getLastUpdateText() {
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String lastRefreshTimeText = "上次更新于：" + format.format(new Date(lastRefreshTime));
        Log.i(TAG, lastRefreshTimeText);
        return lastRefreshTimeText;
    }

    /**
     * 刷新结束：保存刷新时间并隐藏头部
     */
    void onRefreshComplete() {
        // A second completion does nothing until a later pull changes the state. This method saves
        // the time, clears pendingMode and hides the header widgets but does not move the header;
        // finishRefresh does that.
        if (state != STATE_DONE) {
            lastRefreshTime = System.currentTimeMillis();
            Log.i(TAG, "" + lastRefreshTime);
            String name = prefsName;
            String key = prefsKey;
            Long time = lastRefreshTime;
            // Writes under prefsName and prefsKey as set by setRefreshTime; commit writes
            // synchronously on the calling thread.
            SharedPreferences.Editor editor = TApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.putLong(key, time);
            editor.commit();
            state = STATE_DONE;
            pendingMode = -1;
            progressBar.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);
        }
    }

    public final void startRefresh() {
        // 开始刷新数据
        if (state != STATE_REFRESHING) {
            pendingMode = TOP_REFRESH;
            showLoading();
            int originTop = ((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).topMargin;
            // From a resting margin of -80 with threshold 40, newTop is 41, and the scroll covers
            // 121 px from the origin, ending at 41, just past the release point.
            int newTop = (int) (refreshThreshold + 1) + 0;
            scroller.startScroll(0, originTop, 0, newTop - minTopMargin);
            invalidate();
            StartRefreshCallback runnable = new StartRefreshCallback(this);
            StartRefreshRunnable action = new StartRefreshRunnable(this, runnable);
            // The refresh work goes to a StartRefreshRunnable wrapping a StartRefreshCallback for
            // this view, run on a new thread, so this method returns at once.
            new Thread(action).start();
        }
    }

    public final void finishRefresh() {
        Log.i(TAG, "执行了=====finishRefresh");
        // Animates the header from wherever it is back to minTopMargin; resetting the widgets is
        // left to onRefreshComplete.
        int toMove = minTopMargin;
        int originTop = ((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).topMargin;
        scroller.startScroll(0, originTop, 0, toMove - originTop);
        invalidate();

    }

    @Override
    public void computeScroll() {
        if (!isInEditMode()) {
            // True while animating. Each step sets the margin and invalidates, which calls
            // computeScroll again until the scroll ends.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                lp.topMargin = Math.max(y, minTopMargin);
                headerLayout.setLayoutParams(lp);
                headerLayout.invalidate();
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // The sums reset on each press. downX and downY then follow every event, so sumDx and
            // sumDy total the signed movement since the press.
            sumDy = sumDx = 0f;
            downX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            final float dx = x - downX;
            final float dy = y - downY;
            sumDx += dx;
            sumDy += dy;
            downX = x;
            downY = y;
            // Sideways or undecided movement falls through. For example, if 3 dp is 6 px, sumDx 8
            // and sumDy 12 give 4, below 6, so the event is not taken; sumDx 2 gives 10 and the
            // check goes on.
            if (Math.abs(sumDy) - Math.abs(sumDx) < DisplayUtil.dpToPx(3f)) {// 左右滑动
                break;
            }
            // A downward pull past moveThreshold counts only when the content is at its top. That
            // means an AbsListView showing row 0 with that row's top at 0, or a ScrollView at
            // scrollY 0; other content never starts a pull.
            if (sumDy > moveThreshold) {
                // 下拉到顶（刷新）
                boolean isFirstTop = false;
                if (getChildCount() > 1) {
                    View targetView = getChildAt(1);
                    if (targetView instanceof AbsListView) {
                        View child = ((AbsListView) targetView).getChildAt(0);
                        if (((AbsListView) targetView).getFirstVisiblePosition() == 0 && child != null
                                && child.getTop() == 0) {
                            isFirstTop = true;
                        }
                    } else if (targetView instanceof ScrollView) {
                        if (((ScrollView) targetView).getScrollY() == 0) {
                            isFirstTop = true;
                        }
                    }
                }
                // With a refresh listener set and no refresh running, intercepting sends the rest
                // of the gesture to onTouchEvent. The header first moves by the whole distance
                // gathered so far.
                if (isFirstTop && refreshListener != null && state != STATE_REFRESHING) {
                    pendingMode = TOP_REFRESH;
                    moveHeader(sumDy);
                    Log.i(TAG, "TOP_REFRESH");
                    return true;
                }
            } else if (sumDy < 0) {

                // 底部自动加载更多
                boolean isLastBottom = false;
                // Any upward movement counts, but only an AbsListView is checked: it must show its
                // last item, with that item's bottom flush with the list's bottom.
                if (getChildCount() > 1) {
                    View targetView = getChildAt(1);
                    if (targetView instanceof AbsListView) {
                        int lastPosition = ((AbsListView) targetView).getCount() - 1;
                        Log.i(TAG, "getLastVisiblePosition" + ((AbsListView) targetView).getLastVisiblePosition());
                        Log.i(TAG, "lastPosition" + lastPosition);
                        if (((AbsListView) targetView).getLastVisiblePosition() == lastPosition) {
                            // The child index is the last visible position minus the first,
                            // because getChildAt counts only visible rows.
                            View child = ((AbsListView) targetView).getChildAt(((AbsListView) targetView)
                                    .getLastVisiblePosition() - ((AbsListView) targetView).getFirstVisiblePosition());
                            if (child != null && child.getBottom() == ((AbsListView) targetView).getHeight()) {
                                isLastBottom = true;
                            }
                        }

                    }
                }
                if (isLastBottom && bottomLoadListener != null && state != STATE_REFRESHING) {
                    pendingMode = BOTTOM_REFRESH;
                    // Intercepts without moving anything; onTouchEvent shows loadMoreView on the
                    // next move.
                    return true;
                }
            }
            break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            Log.i(TAG, "ACTION_MOVE");
            final float dy = y - downY;
            // A bottom gesture only shows the view and marks loadMorePending; the load itself
            // waits for release.
            if (pendingMode == BOTTOM_REFRESH) {
                if (loadMoreView != null && bottomLoadListener != null && state != STATE_REFRESHING) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMorePending = true;
                }
            } else if (pendingMode == TOP_REFRESH) {
                // Each move must exceed moveThreshold from the previous one to move the header,
                // and downY advances either way, so smaller steps are dropped.
                if (Math.abs(dy) > moveThreshold) {
                    moveHeader(dy);
                }
                downY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            // fling事件
            Log.i(TAG, "ACTION_UP");
            if (pendingMode == TOP_REFRESH) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                Log.i(TAG, "fling()" + lp.topMargin);
                // At or past the threshold with no refresh running, it shows loading, animates the
                // margin to 0 so the header is fully visible, and runs RefreshTask. Otherwise it
                // animates back to rest and hides loadMoreView.
                if (lp.topMargin >= refreshThreshold && state != STATE_REFRESHING) {// 刷新
                    int originTop = ((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).topMargin;
                    int newTop = 0;
                    showLoading();
                    scroller.startScroll(0, originTop, 0, newTop - originTop);
                    invalidate();
                    if (pendingMode == TOP_REFRESH) {
                        new RefreshTask(this).execute();
                    } else {
                        if (loadMoreView != null) {
                            loadMoreView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    int originTop = ((LinearLayout.LayoutParams) headerLayout.getLayoutParams()).topMargin;
                    int newTop = minTopMargin;
                    scroller.startScroll(0, originTop, 0, newTop - originTop);
                    invalidate();
                    if (loadMoreView != null) {
                        loadMoreView.setVisibility(View.GONE);
                    }
                }
            }
            // A bottom gesture ends in LoadMoreTask unless a refresh is running; the flag clears
            // on every release.
            if (loadMorePending && state != STATE_REFRESHING) {
                new LoadMoreTask(this).execute();
            }
            loadMorePending = false;
            break;
        }
        // Returning true keeps the whole gesture once it reaches this view, including a press that
        // no child took.
        return true;
    }

    /**
     * 加载更多(底部加载更多)
     */
    public void setBottomLoadMoreListener(Monitor listener, View loadMoreView1) {
        // loadMoreView must be non-null here; it stays hidden until a bottom pull shows it.
        bottomLoadListener = listener;
        loadMoreView = loadMoreView1;
        loadMoreView.setVisibility(View.GONE);
    }

    /**
     * 下拉刷新(顶部)
     */
    public void setRefreshListener(RefreshCallbackView listener) {
        this.refreshListener = listener;

    }

    /**
     * 设置上次刷新的时间
     */
    public void setRefreshTime(String name, String key) {
        this.prefsName = name;
        this.prefsKey = key;
        // A missing key reads as 0, which getLastUpdateText shows as the current time.
        lastRefreshTime = Long.valueOf(
                TApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(prefsKey, 0)).longValue();
    }

}
