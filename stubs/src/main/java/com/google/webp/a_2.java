/*
 * Stand-in for libwebp's JNI binding (native library "webp", WebPDecodeARGB): no native library
 * here, so the decoding is handed on to Android's own decoder, which reads WebP.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public final class a_2 {

    /** Decodes data[0..length) into ARGB bytes (one big-endian int per pixel) and its size. */
    public static byte[] a(byte[] data, int length, int[] width, int[] height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            return null;
        }
        width[0] = bitmap.getWidth();
        height[0] = bitmap.getHeight();
        int[] pixels = new int[width[0] * height[0]];
        bitmap.getPixels(pixels, 0, width[0], 0, 0, width[0], height[0]);
        bitmap.recycle();
        ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4);
        buffer.asIntBuffer().put(pixels);
        return buffer.array();
    }
}
