/*
 * Runs the engine start under TBSEngine.stateLock, on the thread that TBSEngine.startInitThread
 * creates. Based on the shared TBSEngine flags, it does one of three things: it refuses after
 * shutdown, it promotes the pending instance to active if that instance starts, or, when an
 * instance is already active, it only resets that tracker's session data. A missing setEnvironment
 * call is logged, but the run still continues.
 */
package com.taobao.statistic;

import android.util.Log;

import com.taobao.statistic.dispatch.EngineContext;
import com.taobao.statistic.dispatch.EventDispatcher;
import com.taobao.statistic.dispatch.UserTrack;

final class InitTask implements Runnable {

    @Override
    public final void run() {
        // Holding stateLock keeps this run from interleaving with shutdown, which takes the same
        // lock.
        synchronized (TBSEngine.stateLock) {
            if (!TBSEngine.environmentSet) {
                Log.e("Call Method Error",
                        "TBSEngine:(Init)Please call setEnvironment method first.");
            }
            if (TBSEngine.uninitialized) {
                Log.e("Call Method Error",
                        "TBSEngine:The init method should not appear in the uninit after.");
            } else if (TBSEngine.activeInstance == null) {
                // If nothing is pending or start returns false, activeInstance stays null and
                // pendingInstance is left in place.
                if (TBSEngine.pendingInstance != null
                        && TBSEngine.pendingInstance.start()) {
                    TBSEngine.activeInstance = TBSEngine.pendingInstance;
                    TBSEngine.pendingInstance = null;
                }
                TBSEngine.uninitialized = false;
            } else {
                // 已经初始化过，只重置会话数据
                EngineContext engineContext = TBSEngine.activeInstance
                        .getStatisticInstance();
                if (engineContext != null) {
                    EventDispatcher dispatcher = engineContext.getEventDispatcher();
                    if (dispatcher != null) {
                    	UserTrack userTrack = dispatcher.getTracker();
                        if (userTrack != null) {
                            userTrack.resetSessionData();
                        }
                    }
                }
            }
        }

    }

}
