/*
 * Drives the pull-to-refresh header. trigger and preLoad show the header with a downward or upward
 * arrow and a matching hint, and beginLoad swaps the arrow for a progress bar and starts a
 * RefreshTask. reset and finishLoad hide the header. The header widgets are read once in
 * initViews, which must run before any other call here. lastRefreshTime feeds the time label under
 * the hint.
 */
package com.taobao.tejia.ui.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tejia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新
 */
final class RefreshControl extends LoadControl {
    private TextView      hintView;
    private ImageView     iconView;
    private View          progressBar;
    private TextView      lastLoadTimeView;

    private RefreshTask   refreshTask;

    private long          lastRefreshTime;

    private AriderListViewWrap wrap;

    public RefreshControl(AriderListViewWrap wrap, AriderListView listView) {
        super(listView);
        this.wrap = wrap;
    }

    /**
     * 格式化上次更新时间
     */
    private String formatLastRefreshTime() {
        // Zero means never refreshed, so the current time is stored and shown instead; the pattern
        // prints month-day hour:minute.
        if (this.lastRefreshTime == 0) {
            this.lastRefreshTime = System.currentTimeMillis();
        }

        return "上次更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(this.lastRefreshTime));
    }

    @Override
    public final void initViews() {
        this.hintView = (TextView) this.wrap.headerView.findViewById(R.id.arider_list_view_header_hint);
        this.iconView = (ImageView) this.wrap.headerView.findViewById(R.id.arider_list_view_header_icon);
        this.progressBar = this.wrap.headerView.findViewById(R.id.arider_list_view_header_progress_bar);
        this.lastLoadTimeView = (TextView) this.wrap.headerView.findViewById(R.id.arider_list_view_header_last_load_time);
    }

    @Override
    public final void reset() {
        super.reset();
        this.wrap.headerView.setVisibility(View.GONE);
    }

    @Override
    public final void trigger() {
        super.trigger();
        this.wrap.headerView.setVisibility(View.VISIBLE);
        this.hintView.setText("下拉可以刷新");
        this.iconView.setImageResource(R.drawable.refresh_arrow_down);
        this.iconView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.lastLoadTimeView.setText(formatLastRefreshTime());
    }

    @Override
    public final void preLoad() {
        super.preLoad();
        this.wrap.headerView.setVisibility(View.VISIBLE);
        this.hintView.setText("松开刷新");
        this.iconView.setImageResource(R.drawable.refresh_arrow_up);
        this.iconView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.lastLoadTimeView.setText(formatLastRefreshTime());
    }

    @Override
    public final void beginLoad() {
        super.beginLoad();
        this.wrap.headerView.setVisibility(View.VISIBLE);
        this.hintView.setText("加载中...");
        this.iconView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        // The label shows the previous refresh time; lastRefreshTime then moves to now, so the
        // next pull shows the start of this refresh.
        this.lastLoadTimeView.setText(formatLastRefreshTime());
        this.lastRefreshTime = System.currentTimeMillis();
        // A fresh first page may not be the end, so the end marker is hidden.
        this.wrap.theEndView.setVisibility(View.GONE);
        // 数据加载
        this.refreshTask = new RefreshTask(this.wrap);
        this.refreshTask.execute();
    }

    @Override
    public final void finishLoad() {
        super.finishLoad();
        // super.finishLoad already sets RESET; reset() repeats that and hides the header.
        reset();
    }
    
    @Override
    public final void cancelLoad() {
        super.cancelLoad();
        // Null before the first beginLoad; cancel(true) may interrupt loadData.
        if (this.refreshTask != null && !this.refreshTask.isCancelled()) {
            this.refreshTask.cancel(true);
        }
    }
}
