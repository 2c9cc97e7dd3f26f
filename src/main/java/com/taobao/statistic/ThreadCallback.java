package com.taobao.statistic;

/**
 * 线程回调接口
 */
public interface ThreadCallback {

    /**
     * Receives a daemon thread that died from a crash in SDK code; the process keeps running.
     */
    void onThreadCrashed(Thread t);
}
