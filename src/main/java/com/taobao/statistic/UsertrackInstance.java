/*
 * Wraps one EngineContext and its lifecycle. setEnvironment builds and inits the context from an
 * application context. start runs the startup chain and starts services, and stop saves config,
 * runs the teardown chain and releases everything. The order matters, since start returns false
 * while no context is set. A static list records the non-empty identifiers in use so that create
 * can refuse a second instance with the same one; stop and release remove entries. The common
 * store keeps an app status string and a start counter.
 */
package com.taobao.statistic;

import android.content.Context;
import android.util.Log;

import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.lifecycle.init.StartupChain;
import com.taobao.statistic.dispatch.lifecycle.shutdown.TeardownChain;
import com.taobao.statistic.dispatch.store.EventSender;

import java.util.ArrayList;
import java.util.regex.Pattern;

final class UsertrackInstance {

    /**
     * Identifiers registered by create; empty or null identifiers are never added.
     */
    private static ArrayList<String> resourceIds = new ArrayList<String>();

    /**
     * Whole-string match of letters only: "abc" matches, while "ab1" and "a_b" do not.
     */
    private static Pattern identifierPattern = Pattern.compile("[a-zA-Z]+");

    private boolean started = false;

    EngineContext statisticInstance = null;

    private Context context = null;

    private String resourceIdentifier = "";

    private UsertrackInstance(String resourceIdentifier) {
        this.resourceIdentifier = resourceIdentifier;
    }

    public static UsertrackInstance create(String resourceIdentifier) {
        // 资源id检测
        boolean idRepeat = resourceIds.contains(resourceIdentifier);
        // The repeat check comes before validation, so a registered identifier is refused even
        // though it is valid.
        if (idRepeat) {
            Log.e("ResourceIdentifier already exists",
                    "Check that there is no normal exit Usertrack (uninit) or multiple calls SetEnvironment methods(resourceIdentifier not changed).");
            return null;
        }
        // Null or empty identifiers skip the letter check and are not registered, so several such
        // instances can exist at once.
        boolean idEmpty = (resourceIdentifier != null
                && resourceIdentifier.length() > 0) == false;
        if (idEmpty) {
            return new UsertrackInstance(resourceIdentifier);
        } else {
            boolean validId = identifierPattern.matcher(resourceIdentifier)
                    .matches();
            if (validId) {
                resourceIds.add(resourceIdentifier);
                return new UsertrackInstance(resourceIdentifier);
            } else {
                Log.e("ResourceIdentifier Error",
                        "Resource identifier can only be letters.");
                return null;
            }
        }
    }

    static void release(String resourceIdentifier) {
        boolean idRepeat = resourceIds.contains(resourceIdentifier);
        if (idRepeat) {
            resourceIds.remove(resourceIdentifier);
        }
    }

    final boolean start() {
        // A second start, or a start before setEnvironment, returns false with no side effects.
        if (started || context == null) {
            return false;
        }
        statisticInstance.logBuildInfo();
        statisticInstance.loadSoLibrary();
        // A disabled config ends start after the library load and logs -1, but the context is
        // kept.
        if (statisticInstance.getConfig().isEnabled() == false) {
            com.taobao.statistic.dispatch.StatLogger.info(1, "TBSEngine(init)",
                    "ResultCode(init):-1");
            return false;
        }
        // The handler gets this instance so it can reach the context's common store and switcher.
        InitResultHandler rHandler = new InitResultHandler(this);
        StartupChain chain = new StartupChain(statisticInstance, rHandler);
        boolean success = chain.isChainPassed();
        if (success) {
            statisticInstance.startServices();
            started = true;
            // 更新程序持久化信息
            EventSender store = statisticInstance.getDataStore()
                    .getCommonStore();
            if (store != null) {
                store.put("APP_STATUS",
                        AppStatus.RUNNING.toString());
                // Increments the persisted start count; for example, 4 becomes 5.
                store.put("D_START", store.getLong("D_START") + 1);
                store.commit();
            }
        } else {
            // On failure the context is released and both fields are cleared, so every later start
            // returns false; the identifier stays registered.
            statisticInstance.release();
            statisticInstance = null;
            started = false;
            context = null;
        }
        return success;
    }

    final void stop() {
        // The steps up to releasing the context run only after a successful start; the cleanup
        // below always runs.
        if (started) {
            statisticInstance.getConfig().save();
            statisticInstance.stopServices();
            new TeardownChain(statisticInstance).isChainPassed();
            // 更新程序持久化信息
            EventSender store = statisticInstance.getDataStore()
                    .getCommonStore();
            String appStatus = "";
            if (store != null) {
                appStatus = store.getString("APP_STATUS");
            }
            // A crash or init-failure status is left as it is. Any other status, including none,
            // becomes STOPPED, provided a store exists.
            if (!appStatus.equals(AppStatus.CRASHED.toString())
                    && !appStatus
                            .equals(AppStatus.INIT_USERTRACK_SDK_FAIL
                                    .toString())) {
                // 只有在不是崩溃退出和初始化失败的情况下，才更改状态
                if (store != null) {
                    store.put("APP_STATUS",
                            AppStatus.STOPPED.toString());
                    store.commit();
                }
            }
            statisticInstance.flushAll();
            statisticInstance.release();
        }
        // Removes the identifier, and release below repeats the same check.
        boolean idRepeat = resourceIds.contains(resourceIdentifier);
        if (idRepeat) {
            resourceIds.remove(resourceIdentifier);
        }
        context = null;
        statisticInstance = null;
        started = false;
        release(resourceIdentifier);
        resourceIdentifier = null;

    }

    final void setEnvironment(Context applicationContext) {
        // Only the first call with a non-null context takes effect; a null context is logged and
        // leaves the instance without one.
        if (context != null) {
            return;
        }
        if (applicationContext == null) {
            Log.e("SetEnvironment", "TBSEngine:Fail(context is null).");
            return;
        }
        context = applicationContext;
        // The context is built with this instance's identifier and initialized right away.
        statisticInstance = new EngineContext(applicationContext,
                resourceIdentifier);
        statisticInstance.init();
    }

    final EngineContext getStatisticInstance() {
        return statisticInstance;
    }

    final boolean isStarted() {
        return started;
    }
}
