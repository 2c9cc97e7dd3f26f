/*
 * Converts dp to pixels and picks image-URL size suffixes from the screen's density and width.
 * initMetrics reads the screen metrics once, on first use, and caches them in static fields, so
 * each suffix getter calls it first. dpToPx reads the density fresh on every call instead.
 */
package com.taobao.android.tejia;

import android.util.DisplayMetrics;

import com.taobao.android.TApplication;

/**
 * 关于显示的工具类
 * 
 */
public final class DisplayUtil {

	private static int screenDensityDpi;
	private static int screenWidth;
	private static int screenHeight;
	private static DisplayMetrics displayMetrics;

	/**
	 * 计算dp的值转为px，在代码中进行DisplayMetrics转换.
	 */
	public static int dpToPx(float dpValue) {

		final float scale = TApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @return 第一个元素为屏幕宽度，第二个元素为屏幕高度
	 */
	public static int[] getScreenSize() {
		initMetrics();
		return new int[] { screenWidth, screenHeight };
	}

	public static String getThumbnailSuffix() {
		initMetrics();

		// 160 dpi or less gets 160x160, 320 dpi or more gets 320x320, and anything between, such
		// as 240, gets 240x240.
		if (screenDensityDpi <= 160) {
			return "_160x160.jpg";
		} else if (screenDensityDpi >= 320) {
			return "_320x320.jpg";
		} else {
			return "_240x240.jpg";
		}
	}

	public static String getPicSuffix() {

		initMetrics();

		// The width goes to the smallest bucket it fits: 720 px falls in the 960 bucket, and
		// screens wider than 960 px get null.
		if (screenWidth <= 320) {
			return "_320x320.jpg";
		} else if (screenWidth <= 480) {
			return "_480x480.jpg";
		} else if (screenWidth <= 640) {
			return "_640x640.jpg";
		} else if (screenWidth <= 960) {
			return "_960x960.jpg";
		}

		return null;
	}

	public static String getPicSuffixAlt() {

		initMetrics();

		if (screenWidth <= 320) {
			return "_320x320.jpg";
		} else if (screenWidth <= 480) {
			return "_480x480.jpg";
		} else if (screenWidth <= 640) {
			return "_640x640.jpg";
		} else if (screenWidth <= 960) {
			return "_960x960.jpg";
		}

		return null;
	}

	public static String getListPicSuffix() {

		initMetrics();

		// List images use a fixed width per bucket with a height bound of 10000: a 480 px screen
		// gets _450x10000.jpg, and widths above 960 get null.
		if (screenWidth <= 320) {
			return "_290x10000.jpg";
		} else if (screenWidth <= 480) {
			return "_450x10000.jpg";
		} else if (screenWidth <= 640) {
			return "_620x10000.jpg";
		} else if (screenWidth <= 960) {
			return "_790x10000.jpg";
		}

		return null;
	}

	private static void initMetrics() {
		// Metrics are captured only once, so later rotation or configuration changes are not
		// reflected in the cached width and height.
		if (displayMetrics == null) {
			displayMetrics = TApplication.getContext().getResources()
					.getDisplayMetrics();
			screenDensityDpi = displayMetrics.densityDpi;
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			float screenDensity = displayMetrics.density;// 像素密实度
		}
	}

}
