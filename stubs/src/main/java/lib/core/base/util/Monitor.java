package lib.core.base.util;

import android.graphics.Bitmap;

/**
 * Stand-in for the outside library's picture decoder that BitmapDecoder tries before its own:
 * one that accepts gives the decoded picture.
 */
public interface Monitor {
	boolean accepts();

	Bitmap decode();
}
