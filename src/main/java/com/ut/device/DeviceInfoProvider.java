/*
 * getDeviceInfo fills a DeviceInfo on its first call that has a non-null context and caches it in
 * a static field. Later calls return that same object without collecting again. The method is
 * synchronized, so concurrent first calls build it only once. The utdid is read from the
 * "UTDevice" preferences and created only when none is stored.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.taobao.statistic.module.util.CommonUtils;

import org.garnevio.android.utils.DeviceIdentifier;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the DeviceInfo once per process. The utdid is made once and kept in the app's
 * preferences, so it stays the same across runs.
 */
public final class DeviceInfoProvider {
    private static DeviceInfo deviceInfo = null;

    private DeviceInfoProvider() {
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        // A null context before anything is cached returns null, and nothing is cached.
        if (deviceInfo != null || context == null) {
            return deviceInfo;
        }
        DeviceInfo info = new DeviceInfo();
        info.imei = DeviceIdentifier.getDeviceId(context);
        info.imsi = DeviceIdentifier.getSubscriberId(context);
        SharedPreferences prefs = context.getSharedPreferences("UTDevice", Context.MODE_PRIVATE);
        info.utdid = prefs.getString("utdid", "");
        // An empty stored value means no utdid has been saved yet; the new one is committed so
        // later runs read it back.
        if (info.utdid.length() == 0) {
            info.utdid = DeviceIdentifier.getDeviceId(null);
            prefs.edit().putString("utdid", info.utdid).commit();
        }
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, so a 1080x1920 portrait screen gives "1920*1080".
        info.resolution = dm.heightPixels + "*" + dm.widthPixels;
        info.cpuInfo = CommonUtils.getCpuInfo();
        String[] net = CommonUtils.getNetworkType(context);
        // Index 0 holds the network type and index 1 the subtype; DeviceInfo's setters replace
        // them later.
        info.networkType = net[0];
        info.networkSubtype = net[1];
        // Any failure while reading the carrier leaves an empty string instead of aborting
        // collection.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.carrier = tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
        } catch (Exception e) {
            info.carrier = "";
        }
        try {
            info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            info.appVersion = "";
        }
        // versionName can be null, so it is set to "" to keep every field non-null.
        if (info.appVersion == null) {
            info.appVersion = "";
        }
        info.locale = Locale.getDefault().toString();
        // getRawOffset excludes daylight saving, and integer division truncates; UTC+5:30 is
        // 19,800,000 ms, which gives "5".
        info.timezone = String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so an empty string is stored in that case.
        info.androidId = androidId != null ? androidId : "";
        deviceInfo = info;
        return deviceInfo;
    }
}
