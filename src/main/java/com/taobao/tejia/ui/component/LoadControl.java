/*
 * Base of the pull controllers. Each method here only writes one STATE_ constant into the owning
 * list's loadState, and RefreshControl and LoadMoreControl extend them with view changes and
 * background tasks. The usual path is RESET, TRIGGER, PRE_LOAD, BEGIN_LOAD, then back to RESET
 * through finishLoad, or on to COMPLETE_LOAD when the data has ended. Both controls write the same
 * loadState, so the last call from either one wins.
 */
package com.taobao.tejia.ui.component;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * 上拉下拉控件的控制器
 */
class LoadControl {
    private static final String TAG = LoadControl.class.getSimpleName();
    
    public LoadControl(AriderListView listView) {
        this.listView = listView;
    }

    private AriderListView listView;

    /**
     * 重置加载状态
     */
    public void reset() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,reset(),class=" + this);
        this.listView.loadState = LoadControl.STATE_RESET;
    };


    /**
     * load状态--按住拖动超过一定阈值则触发
     */
    public void trigger() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,trigger(),class=" + this);
        this.listView.loadState = LoadControl.STATE_TRIGGER;
    };

    /**
     * load状态--一切就绪
     */
    public void preLoad() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,preLoad(),class=" + this);
        this.listView.loadState = LoadControl.STATE_PRE_LOAD;
    };

    /**
     * load状态--开始加载
     */
    public void beginLoad() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,beginLoad(),class=" + this);
        this.listView.loadState = LoadControl.STATE_BEGIN_LOAD;
    };

    /**
     * load状态--加载结束，回到初始状态
     */
    public void finishLoad() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,finishLoad(),class=" + this);
        // Same state as reset() and cancelLoad(); the subclasses differ in what else each one
        // does.
        this.listView.loadState = LoadControl.STATE_RESET;
    };

    /**
     * load状态--加载数据已经到底
     */
    public void completeLoad() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,completeLoad(),class=" + this);
        this.listView.loadState = LoadControl.STATE_COMPLETE_LOAD;
    };

    /**
     * load状态--中途取消加载
     */
    public void cancelLoad() {
        CommonUtils.logSilently(TAG, "AriderListViewLoadControl,cancleLoad(),class=" + this);
        this.listView.loadState = LoadControl.STATE_RESET;
    };

    /**
     * Distinct values 1 to 5 compared with ==; only their distinctness matters.
     */
    static final int STATE_RESET = 0x1;

    static final int STATE_TRIGGER = 0x2;

    static final int STATE_PRE_LOAD = 0x3;

    static final int STATE_BEGIN_LOAD = 0x4;

    static final int STATE_COMPLETE_LOAD = 0x5;
    
    /**
     * No-op here; RefreshControl looks up its header widgets in its override.
     */
    public void initViews(){};
}
