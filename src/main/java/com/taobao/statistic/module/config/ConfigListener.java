/*
 * Base class for config listeners, with empty defaults that a subclass overrides.
 */
package com.taobao.statistic.module.config;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;

import java.util.List;

public abstract class ConfigListener extends Tracker implements ConfigObserver {
    public ConfigListener(EngineContext engineContext) {
        super(engineContext);
    }

    public void onConfigValue(String value) {
    }

    /**
     * A null key list makes dispatchConfig skip this listener entirely.
     */
    public List<String> getConfigKeys() {
        return null;
    }
}
