package android.taobao.agoo.util;

/**
 * 32位MurmurHash2算法实现
 */
public class MurmurHash {
    /**
     * Generates 32 bit hash from byte array of the given length and seed.
     * 
     * data - byte array to hash length - length of the array to hash seed -
     * initial seed value return - 32 bit hash of the given array
     */
    public static int hash(final byte[] data, final int offset,
            final int length, final int seed) {
        final int m = 0x5bd1e995;
        final int r = 24;

        // Initialize the hash to a 'random' value

        int h = seed ^ length;

        // count is the number of whole 4-byte blocks; for length 10 it is 2, leaving 2 tail bytes.
        final int count = length >> 2;// length /4

        int k;
        for (int i = 0; i < count; i++) {
            // Each block is read little-endian, with byte 3 as the high byte. The & 0xff keeps a
            // negative lower byte from overwriting higher bits. Byte 3 needs no mask because the
            // later shifts push its sign bits out.
            k = (data[offset + (i << 2) + 3] << 8) | data[offset + (i << 2) + 2]
                    & 0xff;
            k = (k << 8) | data[offset + (i << 2) + 1] & 0xff;
            k = (k << 8) | data[(i << 2) + offset] & 0xff;

            k *= m;
            k ^= k >>> r;
            k *= m;

            h *= m;
            h ^= k;
        }

        // Handle the last few bytes of the input array

        final int left = length - (count << 2);//length%4
        if (left != 0) {
            if (left >= 3) {
                h ^= (int) data[offset + length - 3] << 16;
            }
            if (left >= 2) {
                h ^= (int) data[offset + length - 2] << 8;
            }
            if (left > 0) {
                h ^= (int) data[offset + length - 1];
            }

            h *= m;
        }

        h ^= h >>> 13;
        h *= m;
        h ^= h >>> 15;

        return h;
    }

}
