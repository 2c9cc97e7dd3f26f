package com.taobao.statistic.module.data;

/**
 * Tells when the buffered size calls for a flush: when it reaches the limit, or when it has grown
 * past the given share of the limit and the interval has passed since the last flush.
 */
public final class SizeLimiter {
    private final double limit;
    private final double ratio;
    private final long interval;
    private long lastFlush = System.currentTimeMillis();
    private int size = 0;

    public SizeLimiter(double limit, double ratio, int intervalMillis) {
        this.limit = limit;
        this.ratio = ratio;
        this.interval = intervalMillis;
    }

    public void update(int size) {
        this.size = size;
    }

    public boolean isExceeded() {
        long now = System.currentTimeMillis();
        boolean exceeded = size >= limit || (size >= limit * ratio && now - lastFlush >= interval);
        if (exceeded) {
            lastFlush = now;
        }
        return exceeded;
    }
}
