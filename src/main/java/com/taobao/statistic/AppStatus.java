package com.taobao.statistic;

/**
 * Values stored under APP_STATUS in the common store.
 */
public enum AppStatus {
    RUNNING, STOPPED, CRASHED, INIT_USERTRACK_SDK_FAIL, IN_BACKGROUND, SCREEN_OFF
}
