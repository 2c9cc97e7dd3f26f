package lib.core.base.util;

/**
 * Date rules of the stored login.
 */
public final class DateUtils {

    /** How long a login stays valid on the device: 30 days. */
    private static final long LOGIN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    public static boolean isExpired(long loginTime) {
        return System.currentTimeMillis() - loginTime > LOGIN_LIFETIME;
    }
}
