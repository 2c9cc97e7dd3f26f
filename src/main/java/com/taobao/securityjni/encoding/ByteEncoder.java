package com.taobao.securityjni.encoding;

/**
 * Encodes digest bytes as lower-case hex text, the form of the hashes in SecurityHashes.
 */
public final class ByteEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
