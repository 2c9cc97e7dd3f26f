package com.taobao.image.pool;

import android.graphics.Bitmap;

/** Turns a loaded picture into the one shown, such as a rounded or scaled copy. */
public interface ImageConvertor {
	Bitmap convert(Bitmap bitmap);
}
