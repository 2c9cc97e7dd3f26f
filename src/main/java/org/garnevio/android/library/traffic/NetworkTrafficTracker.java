/*
 * Splits device traffic between Wi-Fi and mobile by sampling cumulative byte counters from
 * CommonUtils.buildStatInfo and booking the growth since the previous sample to the network type
 * in force. onConnectionChanged books traffic up to that moment before switching the remembered
 * type. reportCurrentTraffic books it without switching. Totals live in a TrafficStats that reset
 * replaces.
 */
package org.garnevio.android.library.traffic;

import com.taobao.statistic.module.util.CommonUtils;
import org.garnevio.android.library.connection.ConnectionListener;

public final class NetworkTrafficTracker implements ConnectionListener {
    private TrafficStats trafficStats = new TrafficStats();

    private String networkType = "";

    private int sourceType = 0;
    /** The last sample taken; each booking is the growth since it. */
    private TrafficCounter lastSample = null;

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void reportCurrentTraffic() {
        accumulate(false, networkType, CommonUtils.buildStatInfo(sourceType));
    }

    @Override
    public final void onConnectionChanged(String netType, String networkInfo) {
        TrafficCounter counter = CommonUtils.buildStatInfo(sourceType);
        if (counter != null) {
            // Traffic since the last sample belongs to the network being left. Only when no type
            // is known yet is it booked to the new one.
            boolean isTypeAbsent = (networkType == null || networkType.length() <= 0);
            if (!isTypeAbsent) {
                accumulate(false, networkType, counter);
            } else {
                accumulate(false, netType, counter);
            }
        }
        networkType = netType;
    }

    private void accumulate(boolean accumulate, String type, TrafficCounter counter) {
        if (counter != null) {
            TrafficCounter delta = new TrafficCounter();
            // On the very first sample there is nothing to subtract, so it only sets the baseline
            // and the delta stays as constructed. Example: last rx 1000 tx 400 and now rx 1500 tx
            // 600 give a delta of 500 and 200.
            if (lastSample != null) {
                delta.setRxBytes(counter.getRx() - lastSample.getRx());
                delta.setTxBytes(counter.getTx() - lastSample.getTx());
            }
            // The baseline advances even when the delta is dropped below for an empty type, so
            // that traffic is skipped rather than booked later.
            lastSample = counter;
            counter = delta;
            boolean isTypeEmpty = (type == null || type.length() <= 0);
            if (!isTypeEmpty) {
                if (type.equals("Wi-Fi")) {
                    trafficStats.addWifiTraffic(counter);
                } else {
                    trafficStats.addMobileTraffic(counter);
                }
            }
        }
    }

    /** Starts the counts afresh for a new session. */
    public final void reset() {
        // lastSample is kept, so the first booking after a reset still counts from the sample
        // taken before it.
        trafficStats = new TrafficStats();
    }

    public final long getTotalRx() {
        return trafficStats.getWifiRx() + trafficStats.getMobileRx();
    }

    public final long getTotalTx() {
        return trafficStats.getWifiTx() + trafficStats.getMobileTx();
    }

    public final long getWifiTotal() {
        return trafficStats.getWifiTotal();
    }

    public final long getMobileTotal() {
        return trafficStats.getMobileTotal();
    }

    public final long getWifiRx() {
        return trafficStats.getWifiRx();
    }

    public final long getWifiTx() {
        return trafficStats.getWifiTx();
    }

    public final long getMobileRx() {
        return trafficStats.getMobileRx();
    }

    public final long getMobileTx() {
        return trafficStats.getMobileTx();
    }
}
