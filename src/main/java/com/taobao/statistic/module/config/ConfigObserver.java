package com.taobao.statistic.module.config;

/**
 * Told by ConfigSyncManager when a config sync ends.
 */
public interface ConfigObserver {
    void reset();
}
