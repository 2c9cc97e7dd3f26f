/*
 * encode and decode each create a fresh Codec and run it over the whole array; a null input gives
 * null. Codec packs every 3 input bytes into 4 six-bit alphabet symbols and unpacks them again. It
 * carries partial groups between calls in bits and modulus. A negative length marks the end of
 * input, where the leftover group is written with '=' padding or turned into its whole bytes.
 */
package org.garnevio.codec.base;

import java.nio.charset.Charset;

/**
 * Base64 (standard alphabet, '=' padding, no line breaks) on the BaseCoder block codec.
 */
public final class ByteEncoder {
    /**
     * The output holds only alphabet and '=' bytes, so ASCII maps them one to one.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return new String(new Codec().encode(data), ASCII);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return new Codec().decode(text.getBytes(ASCII));
    }

    static final class Codec extends BaseCoder {
        private static final byte[] ALPHABET =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(ASCII);
        /**
         * Maps each non-negative byte to its 6-bit value, or to -1 when the byte is not in the
         * alphabet.
         */
        private static final byte[] VALUES = new byte[128];
        private static final byte PAD = '=';

        static {
            // Fills every slot with -1 first, so only the 64 alphabet bytes get real values.
            java.util.Arrays.fill(VALUES, (byte) -1);
            for (int i = 0; i < ALPHABET.length; i++) {
                VALUES[ALPHABET[i]] = (byte) i;
            }
        }

        /**
         * Accumulates input bits. Older bits shift out past the int's top, which does no harm
         * because put and the byte casts read only the low bits.
         */
        private int bits = 0;

        Codec() {
            super(3, 4, 0, 0);
        }

        private void put(int sixBits) {
            // Masking with 0x3f keeps the low six bits, which select the symbol.
            buffer[bufferEnd++] = ALPHABET[sixBits & 0x3f];
        }

        @Override
        void processEncode(byte[] in, int inPos, int inAvail) {
            // Once the end has been written, any further calls are ignored.
            if (eof) {
                return;
            }
            if (inAvail < 0) {
                eof = true;
                ensureCapacity(4);
                // One leftover byte gives 8 bits: two symbols and "==". 'M' (0x4D) gives 19 'T',
                // then 0x4D0 & 0x3f = 16 'Q', so the output is "TQ==".
                if (modulus == 1) {
                    put(bits >> 2);
                    put(bits << 4);
                    buffer[bufferEnd++] = PAD;
                    buffer[bufferEnd++] = PAD;
                } else if (modulus == 2) {
                    put(bits >> 10);
                    put(bits >> 4);
                    put(bits << 2);
                    buffer[bufferEnd++] = PAD;
                }
                return;
            }
            for (int i = 0; i < inAvail; i++) {
                ensureCapacity(4);
                // modulus counts the bytes in the current group; 0 means a group of three is
                // complete.
                modulus = (modulus + 1) % 3;
                bits = (bits << 8) + (in[inPos++] & 0xff);
                // A full group is 24 bits cut into four symbols; "Man" = 0x4D616E becomes "TWFu".
                if (modulus == 0) {
                    put(bits >> 18);
                    put(bits >> 12);
                    put(bits >> 6);
                    put(bits);
                }
            }
        }

        @Override
        void processDecode(byte[] in, int inPos, int inAvail) {
            if (eof) {
                return;
            }
            if (inAvail < 0) {
                finishDecode();
                return;
            }
            for (int i = 0; i < inAvail; i++) {
                ensureCapacity(3);
                byte b = in[inPos++];
                // The first '=' ends decoding, and any bytes after it are ignored.
                if (b == PAD) {
                    finishDecode();
                    return;
                }
                // Bytes outside the alphabet, such as line breaks, are skipped and do not count
                // toward a group.
                if (isAlphabetByte(b)) {
                    modulus = (modulus + 1) % 4;
                    bits = (bits << 6) + VALUES[b];
                    if (modulus == 0) {
                        buffer[bufferEnd++] = (byte) (bits >> 16);
                        buffer[bufferEnd++] = (byte) (bits >> 8);
                        buffer[bufferEnd++] = (byte) bits;
                    }
                }
            }
        }

        private void finishDecode() {
            eof = true;
            ensureCapacity(3);
            // Two leftover symbols (12 bits) give one byte and three (18 bits) give two; a single
            // symbol's 6 bits make no whole byte and are dropped.
            if (modulus == 2) {
                buffer[bufferEnd++] = (byte) (bits >> 4);
            } else if (modulus == 3) {
                buffer[bufferEnd++] = (byte) (bits >> 10);
                buffer[bufferEnd++] = (byte) (bits >> 2);
            }
        }

        @Override
        protected boolean isAlphabetByte(byte octet) {
            // Negative bytes are rejected before VALUES is indexed, so they cannot index outside
            // the 128-entry table.
            return octet >= 0 && VALUES[octet] != -1;
        }
    }
}
