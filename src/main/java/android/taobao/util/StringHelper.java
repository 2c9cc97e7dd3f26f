/*
 * Computes MD5 hex digests of strings for signing. Two helpers hash one string, encoded as GBK or
 * UTF-8, and return lower-case hex. sign joins a map's keys and values between two copies of a
 * secret and keeps upper-case hex. All three rely on byte2hex and turn any encoding or digest
 * failure into a RuntimeException.
 */
package android.taobao.util;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.TreeMap;

public class StringHelper {

    /**
     * Returns null for null input, otherwise 32 lower-case hex characters, from lower-casing
     * byte2hex's output.
     */
    public static String signgbk(String src) {

        if (src == null) {
            return null;
        }

        String strSgin = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte encodes[] = md5.digest(src.getBytes("gbk"));
            strSgin = byte2hex(encodes);
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return strSgin.toLowerCase();
    }

    /**
     * Same as signgbk but hashes UTF-8 bytes, so non-ASCII text gives a different digest.
     */
    public static String signutf8(String src) {

        if (src == null) {
            return null;
        }

        String strSgin = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte encodes[] = md5.digest(src.getBytes("utf-8"));
            strSgin = byte2hex(encodes);
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        return strSgin.toLowerCase();
    }

    /**
     * Signs the key-sorted parameters, wrapped by the secret on both sides,
     * as an upper-case MD5 hex string.
     */
    public static String sign(TreeMap<String, String> params, String secret) {

        if (params == null) {
            return null;
        }

        // TreeMap iterates keys in ascending order, so the signed text ignores insertion order;
        // e.g. {b=2, a=1} with secret s gives "sa1b2s".
        Iterator<String> it = params.keySet().iterator();

        StringBuffer query = new StringBuffer(secret);

        while (it.hasNext()) {
            String key = it.next();
            query.append(key).append(params.get(key));
        }

        query.append(secret);

        String strSgin = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte encodes[] = md5.digest(query.toString().getBytes("utf-8"));
            strSgin = byte2hex(encodes);
        } catch (Exception e) {
            throw new RuntimeException("sign error !");
        }
        // Unlike the single-string helpers, the hex is left upper-case.
        return strSgin;
    }

    private static String byte2hex(byte[] b) {
        StringBuffer sign = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF keeps negative bytes in 0 to 255, e.g. -1 becomes "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            // A leading zero keeps every byte at two characters, e.g. 10 becomes "0a".
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
        }
        return sign.toString().toUpperCase();
    }

}
