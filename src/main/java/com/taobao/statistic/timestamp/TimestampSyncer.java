/*
 * Gives the engine config a timestamp once, taken from one of three sources: a config value for
 * the NameList key, a saved offset added to the current time, or the local clock. applyTimestamp
 * is the single sink. It hands the value to the monitor if there is one and otherwise sets it on
 * the config, and for config values it also saves the value with the current offset and the save
 * time. The constructor and reset fall back to the saved or local time, while onConfigValue
 * supplies a fresh value. The methods that change state are synchronized on the instance.
 */
package com.taobao.statistic.timestamp;

import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.StatLogger;
import com.taobao.statistic.dispatch.StoreFactory;
import com.taobao.statistic.dispatch.TimestampHandler;
import com.taobao.statistic.dispatch.TrackListener;
import com.taobao.statistic.dispatch.store.EventSender;
import com.taobao.statistic.module.config.ConfigListener;

import java.util.List;

/*
 *  时间戳同步
 */
public final class TimestampSyncer extends ConfigListener {

    /**
     * Shared by every instance; getConfigKeys returns this same list.
     */
    private static List<String> knownNames = new NameList();

    /**
     * Set once a saved timestamp has been reused; after that every later value is ignored.
     */
    private boolean timestampUsed = false;

    private TimestampHandler configHandler = null;

    private StoreFactory dataStore = null;

    private TimestampSyncer(EngineContext engineContext) {
        super(engineContext);
        this.configHandler = engineContext.getConfig();
        this.dataStore = engineContext.getDataStore();
        if (dataStore == null) {
            return;
        }
        EventSender store = dataStore.getGlobalStore();
        if (store == null) {
            return;
        }
        long lastTimestamp = store
                .getStoredLong("LastTimestamp");
        long pastTime = System.currentTimeMillis() - lastTimestamp;
        // 上次保存的时间戳在十分钟以内
        if ((pastTime >= -600000L && pastTime <= 600000L)) {
            useOldTimestamp();
        }
    }

    public static TimestampSyncer create(EngineContext context) {
        // Returns null instead of building a syncer when the context lacks a config or a data
        // store.
        if (context == null) {
            return null;
        }
        TimestampHandler configHandler = context.getConfig();
        StoreFactory dataStore = context.getDataStore();
        if (configHandler == null || dataStore == null) {
            return null;
        }
        return new TimestampSyncer(context);
    }

    /**
     * Applies at most one timestamp, ignoring calls once the config has one or an old one was
     * reused. With skipStore true, the value is applied but not stored.
     */
    private synchronized void applyTimestamp(long timestamp, boolean skipStore) {
        if (configHandler == null || configHandler.isTimestampSet() == true
                || timestampUsed == true) {
            return;
        }
        // Values at or below a fixed lower bound are dropped, which also rules out 0 and negative
        // values.
        if (timestamp > 1322100238899L) {
            // Uses the context field inherited from ConfigListener.
            TrackListener listener = context.getMonitor();
            if (listener != null) {
                listener.onTimestamp(timestamp);
            } else if (configHandler != null) {
                configHandler.setLocalFallback(true);
                configHandler.setTimestamp(timestamp);
            }
            if (skipStore == false && dataStore != null) {
                EventSender store = dataStore.getGlobalStore();
                if (store != null) {
                    store.put("LastTimestamp", timestamp);
                    if (configHandler != null) {
                        // Stores the config's current offset next to the value, so useOldTimestamp
                        // can later rebuild the time as now plus that offset.
                        store.put("Mistiming",
                                configHandler.getMistiming());
                    } else {
                        store.put("Mistiming", 0L);
                    }
                    store.put("Date",
                            System.currentTimeMillis());
                    store.commit();
                }
            }
        }
    }

    @Override
    public final void reset() {
        // Falls back only when the config has no timestamp yet.
        if (configHandler.isTimestampSet() == false) {
            syncLocalTimestamp();
        }
    }

    /* 
     * 没有可用的旧时间戳时，使用本地时间
     */
    private synchronized void syncLocalTimestamp() {
        // A reused saved timestamp wins over the local clock.
        boolean oldTimestampUsed = useOldTimestamp();
        if (oldTimestampUsed == false) {
            long nowTime = System.currentTimeMillis();
            // The local time is not written to the store, so LastTimestamp keeps the last config
            // value.
            applyTimestamp(nowTime, true);
            StatLogger.error(1, "Use Local Timestamp", nowTime);
        }
    }

    /* 
     * 是否使用已保存的时间戳和时间差计算当前时间
     */
    private synchronized boolean useOldTimestamp() {
        // Returns false after a first reuse, so an old timestamp is applied at most once.
        if (timestampUsed == true || dataStore == null) {
            return false;
        }

        EventSender store = dataStore.getGlobalStore();
        // -1 makes the bound check below fail when there is no store.
        long lastTimestamp = -1L;
        if (store != null) {
            lastTimestamp = store
                    .getStoredLong("LastTimestamp");
        }
        long nowTime = System.currentTimeMillis();

        // The saved time must be above the lower bound and less than a day ahead of now: saved 2
        // hours ago passes, saved 2 days ahead fails. The applied value is now plus the stored
        // offset, not the saved time itself.
        if ((86400000L + nowTime) > lastTimestamp
                && lastTimestamp > 1322100238899L) {
            long timeDiff = 0L;
            if (store != null) {
                timeDiff = store.getStoredLong("Mistiming");
            }
            long useTime = nowTime + timeDiff;
            // timestampUsed is set only after this call, so applyTimestamp is not blocked by its
            // own flag.
            applyTimestamp(useTime, true);
            timestampUsed = true;
            StatLogger.info(1, "Use old timestamp", Long.valueOf(lastTimestamp));
            StatLogger.info(1, "Mistiming", Long.valueOf(timeDiff));
            return true;
        }
        return false;

    }

    @Override
    public final List<String> getConfigKeys() {
        return knownNames;
    }

    @Override
    public final void onConfigValue(String value) {
        long timestamp;
        try {
            // Null or non-numeric text throws and is ignored, as are values at or below zero; only
            // a parsed positive value reaches applyTimestamp, which also stores it.
            timestamp = Long.valueOf(value);
            if (timestamp <= 0L) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        applyTimestamp(timestamp, false);
    }

}
