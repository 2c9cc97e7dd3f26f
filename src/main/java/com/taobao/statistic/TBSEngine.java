/*
 * Holds the engine's global state and its entry points. initEngine creates a pending
 * UsertrackInstance and gives it the application context. startInitThread runs InitTask on a new
 * thread to start that instance and make it active. shutdown stops the instances and discards
 * both. currentUsertrack chooses the dispatcher that every event call in the package uses. The
 * uninitialized flag tells InitTask whether a shutdown has happened since the last initEngine, and
 * environmentSet tells it whether initEngine reached its end.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.dispatch.EventDispatcher;

/**
 * 埋点SDK引擎类
 * */
public final class TBSEngine {

    /**
     * Created by initEngine and waiting for InitTask to start it.
     */
    static UsertrackInstance pendingInstance = null;// 使用标识对象

    /**
     * Set by InitTask only after the pending instance starts successfully.
     */
    static UsertrackInstance activeInstance = null;// 使用标识对象

    private static String currentResourceId = "";// 当前资源标识

    /**
     * engineLock guards event calls and initEngine; stateLock guards shutdown and InitTask. Shutdown
     * takes both, so it excludes either group; the two groups do not exclude each other.
     */
    static Object engineLock = new Object();

    static Object stateLock = new Object();

    static boolean uninitialized = false;

    static boolean environmentSet = false;

    /**
     * * 关闭系统停止埋点工作
     * */
    public static void shutdown() {
        synchronized (engineLock) {
        synchronized (stateLock) {
            boolean uninitEffective;
            // Only a started instance with a context is stopped; any other instance is just
            // dropped.
            if (activeInstance != null
                    && activeInstance.getStatisticInstance() != null
                    && activeInstance.isStarted()) {
                uninitEffective = true;
            } else {
                uninitEffective = false;
            }
            if (uninitEffective) {
                activeInstance.stop();
            }
            activeInstance = null;
            // Removes the identifier from the shared list so that a later create with it is not
            // rejected as a repeat.
            UsertrackInstance.release(currentResourceId);

            if (pendingInstance != null
                    && pendingInstance.getStatisticInstance() != null) {
                // The pending instance never started, so only its context is released.
                pendingInstance.getStatisticInstance().release();
            }
            pendingInstance = null;
            // Makes any later InitTask run refuse until initEngine clears the flag again.
            uninitialized = true;
            environmentSet = false;
        }
        }

    }

    /**
     * Prefers the active instance's dispatcher. Until InitTask promotes the pending instance,
     * events go to the pending instance's dispatcher. Callers hold engineLock.
     */
    static EventDispatcher currentUsertrack() {
        if (activeInstance != null
                && activeInstance.getStatisticInstance() != null) {
            return activeInstance.getStatisticInstance().getEventDispatcher();
        } else if (pendingInstance != null
                && pendingInstance.getStatisticInstance() != null) {
            return pendingInstance.getStatisticInstance().getEventDispatcher();
        } else {
            return null;
        }
    }

    public static void trackLabel(String userNick) {
        synchronized (engineLock) {
            EventDispatcher dispatcher = currentUsertrack();
            if (dispatcher != null) {
                dispatcher.updateUserAccount(userNick);
            }
        }
    }

    /**
     * * 在后台线程中启动埋点SDK
     * */
    public static void startInitThread() {
        new Thread(new InitTask()).start();// 在后台线程运行，不阻塞UI线程
    }

    public static void setAttribute(String channel) {
        synchronized (engineLock) {
            EventDispatcher dispatcher = currentUsertrack();
            if (dispatcher != null) {
                dispatcher.getTracker().setChannel(channel);
            }
        }
    }

    public static void setProperty(String appKey, String appSecret) {
        synchronized (engineLock) {
            EventDispatcher dispatcher = currentUsertrack();
            if (dispatcher != null) {
                dispatcher.getTracker().setAppKeyAndSecret(appKey, appSecret);
            }
        }
    }

    /**
     * 初始化引擎
     * */
    public static void initEngine(Context applicationContext) {
        synchronized (engineLock) {
            uninitialized = false;
            // A repeat call while either instance exists returns here, after uninitialized has
            // already been cleared.
            if (pendingInstance != null || activeInstance != null) {
                return;
            }
            activeInstance = null;
            pendingInstance = UsertrackInstance.create("");
            // When create refuses, no environment is set and environmentSet stays as it was.
            if (pendingInstance == null) {
                return;
            }
            pendingInstance.setEnvironment(applicationContext);
            currentResourceId = "";
            environmentSet = true;
        }
    }
}
