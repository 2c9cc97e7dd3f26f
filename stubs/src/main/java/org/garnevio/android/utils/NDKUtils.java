/*
 * Stand-in for the analytics SDK's native library (a .so that is not available here): the record
 * compressor NDKUtils.Compress and the URL signer NDKUtils.S, in plain Java. Compress deflates the
 * range (zlib format); the key argument is not used. S is an HMAC-SHA1 of the first eight parts,
 * each followed by '&', keyed with the last part (the app secret).
 */
package org.garnevio.android.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class NDKUtils {
    private NDKUtils() {
    }

    public static byte[] Compress(byte[] data, int offset, int length, int key) {
        Deflater deflater = new Deflater();
        deflater.setInput(data, offset, length);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 16);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] S(byte[] appKey, byte[] channel, byte[] appVersion, byte[] platform,
            byte[] sdkVersion, byte[] deviceId, byte[] time, byte[] version, byte[] secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret != null && secret.length > 0 ? secret : new byte[1], "HmacSHA1"));
            for (byte[] part : new byte[][] {appKey, channel, appVersion, platform, sdkVersion, deviceId, time, version}) {
                if (part != null) {
                    mac.update(part);
                }
                mac.update((byte) '&');
            }
            return mac.doFinal();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
