/*
 * Loads rating images from app assets and keeps them in a concurrent map of weak references. A
 * bitmap is reused while something else still holds it and is loaded again once the garbage
 * collector clears it. getRateBitmap maps a score to a row and column, getRateImageName turns
 * those into a density-specific asset path, and loadAssetBitmap serves that path from the cache or
 * decodes it.
 */
package com.taobao.android.tejia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.taobao.android.TApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于缓存位图的资源
 * 
 */
public final class AssetBitmapCache {
	private static ConcurrentHashMap<String, WeakReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();

	private static Bitmap loadAssetBitmap(String imageName) {
		Bitmap bm = null;
		if (StringUtil.isEmpty(imageName)) {
			return bm;
		}
		InputStream instream = null;
		try {
			// A cleared reference or a recycled bitmap falls through to a fresh decode, which
			// replaces the stale entry.
			if (bitmapCache.containsKey(imageName)) {
				WeakReference<Bitmap> weakBitmap = bitmapCache.get(imageName);
				if (weakBitmap != null) {
					bm = weakBitmap.get();
					if (bm != null && !bm.isRecycled()) {
						return bm;
					}
				}
			}
			instream = TApplication.getContext().getAssets().open(imageName);
		} catch (IOException e) {
			Log.e("AssetsUtil", "getImageBitmapByRate IS FAIL !", e);
		}
		if (instream != null) {
			try {
				bm = BitmapFactory.decodeStream(instream);
			} finally {
				try {
					instream.close();
				} catch (IOException e) {
					Log.e("AssetsUtil", "close asset stream failed", e);
				}
			}
			// A failed decode still stores a weak reference to null, which later lookups treat as
			// a miss.
			bitmapCache.put(imageName, new WeakReference<Bitmap>(bm));
		} else {
			bm = null;
		}
		return bm;
	}

	/**
	 * 获取评分图片
	 */
	public static Bitmap getRateBitmap(String imageName, int rate) {
		// Scores 1 to 20 cover four rows of five: rate 7 gives row (6/5)+1 = 2 and column (6%5)+1
		// = 2. Any score above 20 is clamped to row 4, column 5, and a score of zero or less has
		// no image.
		if (rate <= 0) {
			return null;
		} else if (rate > 20) {
			return loadAssetBitmap(getRateImageName(imageName, 4, 5));
		} else {
			return loadAssetBitmap(getRateImageName(imageName, (rate - 1) / 5
					+ 1, (rate - 1) % 5 + 1));
		}
	}

	private static String getRateImageName(String imageName, int row, int col) {
		String pathName = imageName + "-" + row + "-" + col + ".png";
		// A scaled density above 1.0 selects the big set, so density 1.5 with rate 7 yields
		// rate/big/name-2-2.png.
		if (TApplication.getContext().getResources().getDisplayMetrics().scaledDensity > 1.0f) {
			// 根据屏幕密度选择图片目录
			pathName = "rate/big/" + pathName;
		} else {
			pathName = "rate/small/" + pathName;
		}
		return pathName;
	}
}
