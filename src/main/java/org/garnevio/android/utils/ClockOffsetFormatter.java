/*
 * Shifts a given time by a fixed millisecond offset, or the current time when no time is given.
 * The result comes back either as shifted milliseconds or as a date-and-time string in the GMT+8
 * zone.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时钟校正工具
 */
public final class ClockOffsetFormatter {
    private long timeOffset = 0;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

    /**
     * 构造函数
     * @param offsetMillis      时间差（毫秒）
     */
    public ClockOffsetFormatter(long offsetMillis) {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        this.timeOffset = offsetMillis;
    }

    /**
     * 获取矫正后的时间戳（毫秒）
     * @param date      时间戳，如果为空，则取当前时间戳
     */
    public final long adjustedMillis(Date date) {
        long time = System.currentTimeMillis();
        if (date != null) {
            time = date.getTime();
        }
        // Example: an offset of -5000 and a date at 10000 ms give 5000; a positive offset moves
        // the time forward.
        return time + this.timeOffset;
    }

    /**
     * 格式化时间
     * @param date      时间戳
     * @return          格式化后的时间
     */
    public final String formatAdjusted(Date date) {
        long time = System.currentTimeMillis();
        if (date != null) {
            time = date.getTime();
        }

        // The offset is applied before formatting, so the text shows the corrected time, not the
        // raw one.
        return this.dateTimeFormat.format(new Date(time + this.timeOffset));
    }
}
