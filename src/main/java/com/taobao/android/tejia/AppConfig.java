/*
 * Holds app-wide endpoint, host and source settings as mutable statics, and decrypts the
 * statistics key and secret lazily on first request. Each getter Base64-decodes its stored string,
 * decrypts it with DESede under a fixed key, and keeps the result in a static field so later calls
 * skip the work.
 */
package com.taobao.android.tejia;

import android.taobao.util.Base64;
import android.taobao.util.DESede;

import com.taobao.android.TApplication;

/**
 * 关于一些应用级的全局配置
 * 
 */
public class AppConfig {

	private static String encryptedKey = "iIGvl6cd5D1cTJXQ6TbZYg==";
	private static String decryptedKey;
	private static String encryptedSecret = "m2tutPWXJy9ZTxywY0DpZcfwhs2PXSDIVpVGgu4p2LQvJEQU7ZuURg==";
	private static String decryptedSecret;

	public static String apiUrl = "http://api.m.shop.example/rest/api3.do?";
	public static String appKey = "YOUR_APP_KEY";
	public static String domain = "m.shop.example";
	public static String tejiaHost = "m.deals.shop.example";
	/**
	 * Built from domain once, when the class initialises, so later changes to domain do not reach
	 * these derived hosts.
	 */
	public static String apiSubdomain = "a." + domain;

	public static String imageSubdomain = "d." + domain;

	public static String defaultSource = "0";

	public static String getDecryptedKey() {
		if (StringUtil.isEmpty(decryptedKey)) {
			decryptedKey = new String(DESede.decryptMode("YOUR_DES_KEY".getBytes(),
					Base64.decodeBase64(encryptedKey.getBytes())));
		}
		return decryptedKey;
	}

	public static String getUserTag() {
		return TApplication.getChannelId() + "@tbdailydeals_android_" + TApplication.getVersionName();
	}

	public static String getDecryptedSecret() {
		if (StringUtil.isEmpty(decryptedSecret)) {
			decryptedSecret = new String(DESede.decryptMode("YOUR_DES_KEY".getBytes(),
					Base64.decodeBase64(encryptedSecret.getBytes())));
		}
		return decryptedSecret;
	}
}
