/*
 * Coordinates a config sync: fetchConfig reads config text from the URL builder and hands it to a
 * daemon ConfigFetchThread. That thread calls dispatchConfig, which feeds each listener the values
 * of the keys it asks for, and then onSyncFinished, which resets every listener and observer.
 * notifyListeners resets and drops the listeners and marks the manager synced, after which
 * dispatchConfig does nothing.
 */
package com.taobao.statistic.module.config;

import com.taobao.statistic.core.Tracker;
import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.module.util.CommonUtils;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSyncManager extends Tracker {
    Vector<ConfigListener> listeners = new Vector<>();
    Vector<ConfigObserver> observers = new Vector<>();
    /**
     * Set only by notifyListeners and never cleared here; once it is true, later fetched values
     * are ignored.
     */
    private boolean synced = false;

    public ConfigSyncManager(EngineContext engineContext) {
        super(engineContext);
    }

    // Called when a configuration sync attempt ends
    synchronized void onSyncFinished(String message) {
        for (ConfigListener listener : this.listeners) {
            listener.reset();
        }
        for (ConfigObserver observer : this.observers) {
            observer.reset();
        }
    }

    public final void addObserver(ConfigObserver configObserver) {
        if (configObserver != null) {
            this.observers.add(configObserver);
        }
    }

    public final synchronized void addListener(ConfigListener configListener) {
        if (configListener != null) {
            this.listeners.add(configListener);
        }
    }

    /**
     * When the URL builder throws or returns null or empty text, no thread starts, so neither
     * dispatchConfig nor onSyncFinished runs.
     */
    public final void fetchConfig() {
        String configText = null;
        try {
            configText = this.context.getUrlBuilder().getConfigText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isEmpty = configText == null || configText.length() <= 0;
        if (!isEmpty) {
            ConfigFetchThread configFetchThread = new ConfigFetchThread(this, configText);
            configFetchThread.setName("SyncConfigurationThread");
            configFetchThread.setDaemon(true);
            // As a daemon, the thread does not keep the process alive.
            configFetchThread.start();
        }
    }

    public final synchronized void notifyListeners() {
        for (ConfigListener listener : this.listeners) {
            listener.reset();
        }
        // Listeners cleared here also get no later reset from onSyncFinished.
        this.listeners.clear();
        this.synced = true;
    }

    synchronized void dispatchConfig(JSONObject jsonObject) {
        if (!this.synced && jsonObject != null && this.listeners != null) {
            for (ConfigListener configListener : this.listeners) {
                if (configListener != null) {
                    List<String> configKeys = configListener.getConfigKeys();
                    if (configKeys != null && configKeys.size() > 0) {
                        for (String key : configKeys) {
                            Object rawValue;
                            try {
                                // A missing key throws JSONException and is skipped, so keys ["a",
                                // "b"] with only "a" present lead to one onConfigValue call.
                                rawValue = jsonObject.get(key);
                            } catch (JSONException e) {
                                continue;
                            }
                            String value = CommonUtils.objectToString(rawValue);
                            // Values that convert to a null or empty string are not passed on.
                            boolean isEmpty = value == null || value.length() <= 0;
                            if (!isEmpty) {
                                configListener.onConfigValue(value);
                            }
                        }
                    }
                }
            }
        }
    }
}
