/*
 * Holds process-wide static state: the context used everywhere, lazily loaded version, channel and
 * memory-class values, the shared MessageHandler, and the current user, which is mirrored in the
 * "current-user" preferences file. onCreate must run first because every loader and user method
 * reads appContext. setContext swaps in an activity, which MessageHandler later uses to show
 * dialogs and toasts. getCurrentUser rebuilds the user from preferences when none is held in
 * memory, and returns null once DateUtils reports the login time as expired. The push bind methods
 * go through getCurrentUser, so an expired user is never bound.
 */
package com.taobao.android;

import lib.core.base.util.DateUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.taobao.agoo.client.AgooRegistrar;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.util.Log;

import com.taobao.android.image.UserCenter;
import com.taobao.android.model.UserInfo;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.android.tejia.StringUtil;

public class TApplication extends Application {

	private static Context appContext;// 应用上下文
	private static String versionName;// 版本名称
	private static String channelId; // 应用渠道ID，在AndroidManifest.xml文件中配置
	private static String channelName; // 应用渠道名称，在AndroidManifest.xml文件中配置
	private static int memoryClass;
	private static UserInfo user;// 当前用户信息
	private static MessageHandler handler = new MessageHandler();// 统一消息处理器（Handler）

	/**
	 * 获取ApplicationContext
	 * 
	 * @return
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Replaces the application context with an activity; after this, getContext and every
	 * preferences or package lookup use that activity.
	 */
	public static void setContext(Activity context) {
		appContext = context;
	}

	/**
	 * 设置当前用户信息的统一入口
	 * 
	 * @param user
	 *            用户信息
	 */
	public static void setUser(UserInfo user) {
		// A null user clears only the in-memory copy; the stored "current-user" entries stay, so
		// getCurrentUser() can load them again. userToken is stored under "rateNum".
		TApplication.user = user;
		if (user != null) { // 当user不为null时，将该对象持久化到本地存储文件中
			UserCenter.init();
			SharedPreferences preferences = appContext.getSharedPreferences("current-user", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("sid", user.sid);
			editor.putString("autoLoginToken", user.autoLoginToken);
			editor.putString("userId", user.userId);
			editor.putString("userNick", user.userNick);
			editor.putString("userSnsName", user.userSnsName);
			editor.putString("ecode", user.ecode);
			editor.putString("rateNum", user.userToken);
			editor.putString("userHeadPic", user.userHeadPic);
			editor.putLong("lastGetUserInfo", user.lastGetUserInfo);
			editor.putString("cookies", user.cookies);
			editor.putLong("lastLoginTime", user.loginTime);
			editor.commit();

		} else {
			Log.w("TApplication", "Application.setUser() user is null !");
		}

	}

	/**
	 * 获取handler
	 * 
	 * @return handler
	 */
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * 获取当前程序版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersionName() {
		initVersionInfo();
		return versionName;
	}

	public static int getMemoryClass() {
		initMemoryClass();
		return memoryClass;
	}

	public static String getChannelId() {
		initChannelInfo();
		return channelId;
	}

	public static String getChannelName() {
		initChannelInfo();
		return channelName;
	}

	/**
	 * 获取当前用户信息
	 * 
	 * @return UserInfo 当前登录用户信息
	 */
	public static UserInfo getCurrentUser() {
		// When nothing is cached in memory, the user is rebuilt only if a non-empty userId is
		// stored; with no stored userId the method falls through and returns null.
		if (user == null) {
			// Application.mUser为null时，重新读取本地存储文件中持久化的用户信息
			SharedPreferences preferences = appContext.getSharedPreferences("current-user", MODE_PRIVATE);
			if (!StringUtil.isEmpty(preferences.getString("userId", null))) {
				//如果存在用户信息，先初始化用户中心
				UserCenter.init();
				UserInfo storedUser = new UserInfo();
				storedUser.sid = preferences.getString("sid", "");
				storedUser.autoLoginToken = preferences.getString("autoLoginToken", "");
				storedUser.userId = preferences.getString("userId", "");
				storedUser.userSnsName = preferences.getString("userSnsName", "");  
				storedUser.lastGetUserInfo = preferences.getLong("lastGetUserInfo", 0L);
				storedUser.userNick = preferences.getString("userNick", "");
				storedUser.userHeadPic = preferences.getString("userHeadPic", "");
				storedUser.userToken = preferences.getString("rateNum", "");
				storedUser.ecode = preferences.getString("ecode", "");
				storedUser.cookies = preferences.getString("cookies", "");
				storedUser.loginTime = preferences.getLong("lastLoginTime", 0L);
			// An expired stored login clears the user center and returns null without caching the
			// user, so the stored entries are read and checked again on the next call.
			if (storedUser != null && DateUtils.isExpired(storedUser.loginTime)) {
					//本地信息已过期
					UserCenter.init();
					UserCenter.clear();
					return null;
				} else {
					user = storedUser;
				}
			}

		} else {
			// 判断本地用户信息是否过期
			if (DateUtils.isExpired(user.loginTime)) {
				UserCenter.init();
				UserCenter.clear(); 
				return null;
			}
		}
	
		String message = "getUser 's return mUser=" + user;
		
		return user;
	}

	// 绑定消息推送用户，与 sid 关联
	public static void bindAgooUser() {
		final UserInfo user = getCurrentUser();
		if (null != user) {
			AgooRegistrar.bindUser(appContext, user.sid);
		}
	}

	// 解除绑定消息推送用户
	public static void unbindAgooUser() {
		final UserInfo user = getCurrentUser();
		if (null != user) {
			AgooRegistrar.unbindUser(appContext, user.sid);
		}
	}


	/**
	 * 初始化当前应用程序的内存大小级别
	 */
	private static void initMemoryClass() {
		// Zero marks the value as not yet read; the ActivityManager reports the per-app heap limit
		// in megabytes, which onCreate logs with an "M" suffix.
		if (memoryClass == 0) {
			ActivityManager am = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
			memoryClass = am.getMemoryClass();
		}
	}

	/**
	 * 初始化当前应用程序的版本名称信息
	 */
	private static void initVersionInfo() {
		// If the package lookup fails, versionName stays null and the lookup is retried on the
		// next getVersionName call.
		if (versionName == null) {
			PackageManager packageManager = appContext.getPackageManager();			
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);

				versionName = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("TApplication", "initVersionInfo is fail ", e);
			}
		}
	}

	/**
	 * 初始化当前应用程序的渠道ID与渠道名称信息
	 */
	private static void initChannelInfo() {
		// 如果渠道ID或渠道名称为空， 才初始化
		if (channelId == null || channelName == null) {
			// Runs again on every call while either value is null, for example when channel_name
			// is absent and getString returns null.
			PackageManager packageManager = appContext.getPackageManager();
			ApplicationInfo appInfo = null;
			try {
				appInfo = packageManager.getApplicationInfo(appContext.getPackageName(),
						PackageManager.GET_META_DATA);

				// String.valueOf on the raw meta-data value turns a numeric channel_id into text
				// and a missing key into the string "null"; a missing metaData bundle throws the
				// NullPointerException caught below.
				channelId = String.valueOf(appInfo.metaData.get("channel_id"));
				channelName = appInfo.metaData.getString("channel_name");

			} catch (PackageManager.NameNotFoundException e) {
				Log.e("TApplication", "initChannelInfo is fail ", e);
			} catch (NullPointerException e) {
				Log.e("TApplication", "meta data is not defined in the AndroidManifest.xml", e);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// appContext must be set before the init calls that follow, since each of them reads it.
		appContext = this.getApplicationContext();
		initMemoryClass();
		initVersionInfo();
		initChannelInfo();

		int[] screenSize = DisplayUtil.getScreenSize();

		Log.w("TApplication", "onCreate exec mContext=" + appContext + ", screenWidth=" + screenSize[0]
				+ ", screenHeight=" + screenSize[1] + ", mDalvikHeapMax=" + memoryClass + "M" + ", mVersionCurrent="
				+ versionName);

		String appKey = AppConfig.getDecryptedKey();
		String ttid = AppConfig.getUserTag();
		String secret = AppConfig.getDecryptedSecret();

		// The TTID and secret are set on the global SDK config before TaoSDK.init receives the app
		// key and API URL.
		SDKConfig.getInstance().setGlobalTTID(ttid);
		SDKConfig.getInstance().setGlobalAppSecret(secret);

		TaoSDK.init(this, AppConfig.apiUrl, appKey);
	}
	
}
