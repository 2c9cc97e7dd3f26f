/*
 * Holds two formatters set to the GMT+8 zone, one for date and time and one for time with
 * milliseconds.
 */
package org.garnevio.android.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class TimestampFormatter {
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");

    public TimestampFormatter() {
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }
}
