package com.ut.device;

/**
 * What the analytics records say about the device and the app. The network type and subtype come
 * in through setAccountName and setAccountId as the connection changes.
 */
public final class DeviceInfo {
    String imei = "";
    String imsi = "";
    String utdid = "";
    String model = "";
    String osVersion = "";
    String brand = "";
    String resolution = "";
    String cpuInfo = "";
    String networkType = "";
    String networkSubtype = "";
    String carrier = "";
    String appVersion = "";
    String locale = "";
    String timezone = "";
    String androidId = "";

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getResolution() {
        return resolution;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public synchronized String getNetworkType() {
        return networkSubtype.length() > 0 && !"Unknown".equals(networkSubtype)
                ? networkType + "-" + networkSubtype : networkType;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLocale() {
        return locale;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getPlatform() {
        return "android";
    }

    public String getAndroidId() {
        return androidId;
    }

    /** The id the SDK knows this device by (utdid). */
    public String getDeviceId() {
        return utdid;
    }

    /** First part of the device id: the IMEI. */
    public String getPageKey() {
        return imei;
    }

    /** Second part of the device id: the IMSI. */
    public String getPageUri() {
        return imsi;
    }

    /** Third part of the device id: the utdid. */
    public String getPageName() {
        return utdid;
    }

    public synchronized void setAccountName(String netType) {
        networkType = netType;
    }

    public synchronized void setAccountId(String subtype) {
        networkSubtype = subtype;
    }
}
