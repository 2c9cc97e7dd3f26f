/*
 * Two running byte totals. The add methods accumulate deltas, the set methods replace a total with
 * an absolute reading, and getTotal returns the sum of both.
 */
package org.garnevio.android.library.traffic;

/**
 * Received and sent byte counts.
 */
public final class TrafficCounter {
    private long rx = 0L;
    private long tx = 0L;

    public long getRx() {
        return rx;
    }

    public long getTx() {
        return tx;
    }

    public long getTotal() {
        return rx + tx;
    }

    public void addRx(long bytes) {
        rx += bytes;
    }

    public void addTx(long bytes) {
        tx += bytes;
    }

    /**
     * Overwrites rather than adds, so any earlier addRx amounts are lost.
     */
    public void setRxBytes(long bytes) {
        rx = bytes;
    }

    public void setTxBytes(long bytes) {
        tx = bytes;
    }
}
