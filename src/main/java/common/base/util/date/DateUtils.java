/*
 * Both helpers create a new SimpleDateFormat on every call, so no formatter instance is shared
 * between threads. parse turns a ParseException into the fallback the caller supplies.
 */
package common.base.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        // Uses the default locale and time zone for the pattern.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Returns fallback when text does not match pattern.
     */
    public static Date parse(String text, String pattern, Date fallback) {
        try {
            // Parses from the start of the text and ignores anything after the match, so only text
            // that cannot be parsed at its start gives the fallback.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }
}
