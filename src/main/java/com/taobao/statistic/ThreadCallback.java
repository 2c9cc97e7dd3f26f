package com.taobao.statistic;

/**
 * 线程回调接口
 */
public interface ThreadCallback {

    /**
     * Receives the thread the callback refers to.
     */
    void onThreadStarted(Thread t);
}
