/*
 * Decodes an image file at reduced resolution so it comes out near a requested size. The file is
 * read twice: a bounds-only pass gives the original dimensions, then a full decode uses a sample
 * size derived from the larger of the width and height ratios. All three streams are closed in the
 * finally block, the timing is logged, and on failure null is returned.
 */
package com.taobao.android.tejia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Pattern;

/**
 * 关于图片的工具类
 * 
 */
@SuppressWarnings("resource")
public final class PhotoUtil {

	static {
		Pattern.compile("(.jpg)$|(.png)$|(.bmp)$|(.gif)$",
				Pattern.CASE_INSENSITIVE);
	}

	public static Bitmap decodeSampledBitmap(File file, int destWidth,
			int destHeight) {
		long startMS = System.currentTimeMillis();
		FileInputStream boundsFileStream = null;
		BufferedInputStream boundsStream = null;
		FileInputStream decodeFileStream = null;
		Bitmap destBitmap = null;
		try {
			boundsFileStream = new FileInputStream(file);
			boundsStream = new BufferedInputStream(boundsFileStream);

			// 获取原始大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsStream, null, options);
			int originWidth = options.outWidth;
			int originHeight = options.outHeight;

			// 设置默认采样因子
			options.inSampleSize = 1;
			// A zero dimension from either the file or the caller skips scaling, leaving
			// inSampleSize at 1 and decoding at full size.
			if (originWidth != 0 && originHeight != 0 && destWidth != 0
					&& destHeight != 0) {
				double widthRate = originWidth / (0.0 + destWidth);
				double heightRate = originHeight / (0.0 + destHeight);
				int sampleSize = 1;
				// The larger ratio is truncated and incremented: 2000x1500 toward 400x400 gives
				// rates 5.0 and 3.75, so the sample size is 6. Even an exact ratio adds one, so
				// 800 wide toward 400 gives 3 rather than 2.
				if (heightRate > widthRate) {
					sampleSize = (int) heightRate + 1;
				} else {
					sampleSize = (int) widthRate + 1;
				}
				options.inSampleSize = sampleSize;
				Log.d("PhotoUtil", "setBitmapOption originWidth="
						+ originWidth + ",originHeight=" + originHeight
						+ ",destWidth=" + destWidth + ",destHeight="
						+ destHeight + ",widthRate=" + widthRate
						+ ",heightRate=" + heightRate + ",inSampleSize="
						+ sampleSize);
			}

			// Bounds mode has to be switched off, or the second decode would again return
			// dimensions without pixels.
			options.inJustDecodeBounds = false;

			// 根据解码配置重新解析
			decodeFileStream = new FileInputStream(file);
			destBitmap = BitmapFactory.decodeStream(decodeFileStream, null, options);
			Log.d("PhotoUtil", "readBitmapAutoSize hopeWidth=" + destWidth
					+ ",hopeHeight=" + destHeight + ",destWidth="
					+ destBitmap.getWidth() + ",destHeight="
					+ destBitmap.getHeight());
		} catch (Throwable e) {
			Log.e("PhotoUtil", "readBitmapAutoSize failed", e);
		} finally {
			try {
				if (boundsStream != null) {
					boundsStream.close();
				}
				if (boundsFileStream != null) {
					boundsFileStream.close();
				}
				if (decodeFileStream != null) {
					decodeFileStream.close();
				}
			} catch (Exception e) {
				Log.e("PhotoUtil", "readBitmapAutoSize close bs,fs failed", e);
			}
		}

		long endMS = System.currentTimeMillis();
		// file.length() is read even after a failure and gives 0 for a missing file.
		Log.d("PhotoUtil", "readBitmapAutoSize exec ms time="
				+ (endMS - startMS) + ", by file name=" + file.getName()
				+ ",length=" + file.length());
		return destBitmap;
	}

}
