/*
 * Computes a 16-bit CRC of a byte array with a 256-entry table built once in a static initializer,
 * starting from zero with no final XOR.
 */
package org.garnevio.android.utils;

public final class Crc32Calculator {
    private static final int[] crcTable;
    // Lookup table for the reflected CRC-16 polynomial 0xA001
    static {
        int[] crc16Table = new int[256];
        int i = 0, crc;
        while (i < 256) {
            crc = i;
            int j = 0;
            while (j < 8) {
                if ((crc & 1) == 1)
                    crc = (crc >>> 1) ^ 0xA001;
                else
                    crc = crc >>> 1;

                ++j;
            }
            crc16Table[i] = crc;
            ++i;
        }
        crcTable = crc16Table;
    }

    public static int computeCrc16(byte[] data) {
        int i = 0;
        int crc = 0;

        while (i < data.length) {
            // Masking with 255 drops the sign extension of negative bytes. An empty array returns
            // 0.
            crc = crcTable[(crc ^ data[i]) & 255] ^ crc >>> 8;
            ++i;
        }

        return crc;
    }
}
