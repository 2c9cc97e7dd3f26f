/*
 * Reads the device and subscriber identifiers from the telephony service. It replaces any value
 * that is missing, unreadable, blank-looking or contains a vertical bar with a random 16-byte
 * identifier encoded by ByteEncoder. The fallback is built fresh on each call and not stored, so
 * repeated calls without a usable value return different strings.
 */
package org.garnevio.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taobao.statistic.module.util.CommonUtils;

import org.garnevio.codec.base.ByteEncoder;

import java.util.Random;
import java.util.regex.Pattern;

public final class DeviceIdentifier {
    /**
     * Matches up to 15 characters made only of whitespace, zeros and hyphens, such as
     * "000000000000000" or "00-00"; a run of 16 zeros does not match and is kept.
     */
    private static final Pattern emptyIdPattern = Pattern.compile("[\\s0-]{0,15}");

    private static String generateFallbackId() {
        // Bytes 0-3 hold the seconds since the epoch, bytes 4-7 the low 32 bits of nanoTime and
        // bytes 8-15 two random ints. Each conversion must yield at least four bytes for the
        // copies below.
        int currentSecs = (int) (System.currentTimeMillis() / 1000L);
        int nanos = (int) System.nanoTime();
        int randomInt = new Random().nextInt();
        int randomInt2 = new Random().nextInt();

        byte[] secondsBytes = CommonUtils.intToBytes(currentSecs);
        byte[] nanosBytes = CommonUtils.intToBytes(nanos);
        byte[] firstRandomBytes = CommonUtils.intToBytes(randomInt);
        byte[] secondRandomBytes = CommonUtils.intToBytes(randomInt2);

        byte[] destination = new byte[16];
        System.arraycopy(secondsBytes, 0, destination, 0, 4);
        System.arraycopy(nanosBytes, 0, destination, 4, 4);
        System.arraycopy(firstRandomBytes, 0, destination, 8, 4);
        System.arraycopy(secondRandomBytes, 0, destination, 12, 4);

        return ByteEncoder.encode(destination);
    }

    public static String getDeviceId(Context context) {
        String deviceIdentifier = null;
        if (context != null) {
            try {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager != null) {
                    deviceIdentifier = tManager.getDeviceId();
                }
            } catch (Exception e) {
                deviceIdentifier = null;
            }
        }

        boolean missing = (deviceIdentifier == null || deviceIdentifier.length() <= 0);
        if (missing || (emptyIdPattern.matcher(deviceIdentifier)).matches() || deviceIdentifier.contains("|")) {
            deviceIdentifier = generateFallbackId();
        }
        return deviceIdentifier;
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        if (context != null) {
            try {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tManager != null) {
                    subscriberId = tManager.getSubscriberId();
                }
            } catch (Exception e) {
                subscriberId = null;
            }
        }

        boolean missing = (subscriberId == null || subscriberId.length() <= 0);
        if (missing || (emptyIdPattern.matcher(subscriberId)).matches() || subscriberId.contains("|")) {
            subscriberId = generateFallbackId();
        }
        return subscriberId;
    }
}
