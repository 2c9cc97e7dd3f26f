/*
 * Receives connectivity broadcasts and tells registered listeners the network type and detail
 * whenever the pair read from CommonUtils.getNetworkType differs from the last pair seen. That
 * last pair is one field shared by the broadcast path and the manual notify path, so a manual
 * notify also becomes the baseline that later broadcasts compare against.
 */
package org.garnevio.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.module.util.CommonUtils;

import java.util.Vector;

/**
 * 网络状态接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Listeners are called in the order they were added; a listener equal to one already held is
     * not added again.
     */
    private Vector<ConnectionListener> listeners = new Vector<ConnectionListener>();

    private String[] lastNetworkInfo = null;

    /**
     * 新增一个ConnectionListener
     */
    public final ConnectionChangeReceiver addListener(ConnectionListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Returns this so registrations can be chained.
        return this;
    }

    /**
     * 主动通知所有的listener
     */
    public final void notifyListeners(Context context) {
        if (context != null) {
            lastNetworkInfo = CommonUtils.getNetworkType(context);
            if (lastNetworkInfo != null) {
                for(ConnectionListener l: listeners) {
                    l.onConnectionChanged(lastNetworkInfo[0], lastNetworkInfo[1]);
                }
            }
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (context != null) {
            // When no network is available nothing is notified and the baseline is kept, so
            // reconnecting later to the same network stays silent.
            if (CommonUtils.isNetworkAvailable(context)) {
                String[] networks = CommonUtils.getNetworkType(context);
                if (networks != null) {
                    boolean changed = false;
                    if (this.lastNetworkInfo == null) {
                        changed = true;
                    } else if (!lastNetworkInfo[0].equals(networks[0])
                            || !lastNetworkInfo[1].equals(networks[1])) {
                        changed = true;
                    }

                    // The baseline moves only after a change has been reported, so the first
                    // available network after creation always notifies.
                    if (changed) {
                        for(ConnectionListener l: listeners) {
                            l.onConnectionChanged(networks[0], networks[1]);
                        }
                        this.lastNetworkInfo = networks;
                    }
                }
            }
        }
    }
}
