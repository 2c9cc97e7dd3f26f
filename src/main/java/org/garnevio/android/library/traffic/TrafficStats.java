/*
 * Keeps running Wi-Fi and mobile receive and transmit totals, and both adds deltas and reads them
 * under the instance lock.
 */
package org.garnevio.android.library.traffic;

public final class TrafficStats {
    /**
     * Both counters are created in the constructor, but the getters still return 0 if one is null.
     */
    private TrafficCounter wifiCounter = null;

    private TrafficCounter mobileCounter = null;

    public TrafficStats() {
        wifiCounter = new TrafficCounter();
        mobileCounter = new TrafficCounter();
    }

    public final synchronized long getWifiTotal() {
        return wifiCounter != null ? wifiCounter.getTotal() : 0L;
    }

    public final synchronized long getMobileTotal() {
        return mobileCounter != null ? mobileCounter.getTotal() : 0L;
    }

    public final synchronized long getWifiRx() {
        return wifiCounter != null ? wifiCounter.getRx() : 0L;
    }

    public final synchronized long getWifiTx() {
        return wifiCounter != null ? wifiCounter.getTx() : 0L;
    }

    public final synchronized long getMobileRx() {
        return mobileCounter != null ? mobileCounter.getRx() : 0L;
    }

    public final synchronized long getMobileTx() {
        return mobileCounter != null ? mobileCounter.getTx() : 0L;
    }

    /**
     * A null delta is ignored, and nothing is added unless both the rx and tx of the delta are
     * positive, so a delta with either side at zero leaves the totals unchanged.
     */
    public final void addWifiTraffic(TrafficCounter deltaCounter) {
        // The lock spans both additions, so a reader never sees the rx of a delta applied without
        // its tx.
        synchronized (this) {
            if (deltaCounter != null) {
                long deltaRx = deltaCounter.getRx();
                long deltaTx = deltaCounter.getTx();
                // Example: a delta of rx 300 and tx 0 is dropped whole, so those 300 received
                // bytes are never counted.
                if (deltaTx > 0 && deltaRx > 0) {
                    wifiCounter.addRx(deltaRx);
                    wifiCounter.addTx(deltaTx);
                }
            }
        }
    }

    /**
     * Follows the same rule as addWifiTraffic, applied to the mobile totals.
     */
    public final void addMobileTraffic(TrafficCounter deltaCounter) {
        synchronized (this) {
            if (deltaCounter != null) {
                long deltaRx = deltaCounter.getRx();
                long deltaTx = deltaCounter.getTx();
                if (deltaTx > 0 && deltaRx > 0) {
                    mobileCounter.addRx(deltaRx);
                    mobileCounter.addTx(deltaTx);
                }
            }
        }
    }
}
