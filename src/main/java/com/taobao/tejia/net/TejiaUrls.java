/*
 * Builds request URLs for the app's backends. Two signed builders hash the app key, API name,
 * version, device ids, a data digest and a seconds timestamp into an MD5 sign, and attach these
 * values as query parameters to AppConfig.apiUrl. The other helpers start from newApiRequest or
 * newItemRequest, which add scheme, host and path plus the current user's sid when someone is
 * logged in. Each helper then appends its endpoint parameters and returns the URL string. Login
 * state is read from TejiaApplication on every call.
 */
package com.taobao.tejia.net;

import android.content.Context;
import android.taobao.util.Base64;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.AppConfig;
import com.taobao.android.tejia.StringUtil;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.application.TejiaApplication;

import org.apache.http.client.utils.URIBuilder;

import java.net.URISyntaxException;

public class TejiaUrls {

    private static String logTag = TejiaUrls.class.getSimpleName();

    /**
     * Set once in the static block from AppConfig.domain; dialogUrl appends the encoded shop name
     * and user id to it.
     */
    private static String dialogUrlPrefix = "";

    static {
        String imStatusUrl = "http://im." + AppConfig.domain
                + "/ww/status.do?_input_charset=utf-8";
        dialogUrlPrefix = "http://h5." + AppConfig.domain + "/ww/index.htm?#!dialog-";
    }

    /**
     * Returns null if AppConfig.apiUrl cannot be parsed, because the URISyntaxException is only
     * logged, so callers must check the result. A null data throws NullPointerException at
     * getBytes.
     */
    public static URIBuilder buildSignedRequest(String data, String apiName, String version) {
        URIBuilder builder = null;
        try {
            // Seconds since the epoch. The same string is both hashed and sent as t, so both must
            // come from this one value.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String appKeyHashHex = CommonUtils.md5Hex(AppConfig.getDecryptedKey().getBytes());
            String dataHex = CommonUtils.md5Hex(data.getBytes());
            TelephonyManager telephonyManager = (TelephonyManager) TejiaApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Either id stays null when no TelephonyManager is available or it returns nothing.
            // The fixed fallbacks below keep both the signed string and the parameters non-empty.
            String imei = null, imsi = null;
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
            }
            if (StringUtil.isEmpty(imei))
                imei = "043114043114043";
            if (StringUtil.isEmpty(imsi))
                imsi = "043114043114112";
            StringBuilder stringBuilder = new StringBuilder();
            // The sign input is these eight values joined by & in this order, so changing either
            // the order or any value changes signHex.
            String[] headers = new String[] {
                    AppConfig.getDecryptedSecret(),
                    appKeyHashHex,
                    apiName, version,
                    imei, imsi, dataHex, timestamp
            };
            for (String header : headers) {
                stringBuilder.append(header);
                stringBuilder.append("&");
            }
            // Drops the trailing & left by the loop; for example, a&b& becomes a&b.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            String signHex = CommonUtils.md5Hex(stringBuilder.toString().getBytes());

            // appKey and data are sent raw, while only their MD5 digests enter the sign.
            builder = new URIBuilder(AppConfig.apiUrl);
            builder.addParameter("data", data)
                    .addParameter("api", apiName)
                    .addParameter("v", version)
                    .addParameter("t", timestamp)
                    .addParameter("imei", imei)
                    .addParameter("imsi", imsi)
                    .addParameter("appKey", AppConfig.getDecryptedKey())
                    .addParameter("sign", signHex);
        } catch (URISyntaxException e) {
            // Only URISyntaxException is caught, and this log line is its sole trace while builder
            // stays null.
            Log.e(logTag, e + "");
        }

        return builder;
    }

    /**
     * Same as buildSignedRequest, except that methodName is prepended as a ninth value of the
     * signed string. methodName itself is not added as a parameter.
     */
    public static URIBuilder buildSignedRequestWithData(String methodName, String data,
            String apiName,
            String version) {
        URIBuilder builder = null;
        try {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String appKeyHashHex = CommonUtils.md5Hex(AppConfig.getDecryptedKey().getBytes());
            String dataHex = CommonUtils.md5Hex(data.getBytes());
            TelephonyManager telephonyManager = (TelephonyManager) TejiaApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null, imsi = null;
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
            }
            if (StringUtil.isEmpty(imei))
                imei = "043114043114043";
            if (StringUtil.isEmpty(imsi))
                imsi = "043114043114112";
            StringBuilder stringBuilder = new StringBuilder();
            String[] headers = new String[] {
                    methodName,
                    AppConfig.getDecryptedSecret(),
                    appKeyHashHex,
                    apiName, version,
                    imei, imsi, dataHex, timestamp
            };
            for (String header : headers) {
                stringBuilder.append(header);
                stringBuilder.append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            String signHex = CommonUtils.md5Hex(stringBuilder.toString().getBytes());

            builder = new URIBuilder(AppConfig.apiUrl);
            builder.addParameter("data", data)
                    .addParameter("api", apiName)
                    .addParameter("v", version)
                    .addParameter("t", timestamp)
                    .addParameter("imei", imei)
                    .addParameter("imsi", imsi)
                    .addParameter("appKey", AppConfig.getDecryptedKey())
                    .addParameter("sign", signHex);
        } catch (URISyntaxException e) {
            Log.e(logTag, e + "");
        }

        return builder;
    }

    /**
     * Adds the running app's version name from TApplication to the common parameters.
     */
    public static String checkVersionUrl() {
        URIBuilder builder = newApiRequest("/config/check_version.do");
        builder.addParameter("version", TApplication.getVersionName());
        return builder.toString();
    }

    /**
     * tryDetailUrl, preApplyTryUrl, applyTryUrl and applySuccessUsersUrl all key the item as
     * try_item_id, sent as its decimal string.
     */
    public static String tryDetailUrl(long itemId) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/getTryDetail.do");
        builder.addParameter("try_item_id", String.valueOf(itemId));
        return builder.toString();
    }

    public static String applyTryUrl(long itemId, long addressId) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/applyTry.do");
        builder.addParameter("try_item_id", String.valueOf(itemId));
        builder.addParameter("addressId", String.valueOf(addressId));
        return builder.toString();
    }

    public static String userTryListUrl(long page, long pageSize, long type) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/getUserTryList.do");
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        builder.addParameter("type", String.valueOf(type));
        return builder.toString();
    }

    public static String bannerUrl(String type) {
        URIBuilder builder = newApiRequest("/config/get_banner.do");
        builder.addParameter("tab", type);
        return builder.toString();
    }

    public static String tenYuanItemsUrl(String catId, int page, int pageSize) {
        URIBuilder builder = newApiRequest("/tejia/market/ten_yuan_items.do");
        builder.addParameter("client_cat_id", catId);
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    /**
     * Returns an empty string for a null or empty shop name. Otherwise the name's bytes in the
     * platform default charset are Base64 encoded, so shop ab with user 7 gives the prefix
     * followed by YWI=-7.
     */
    public static String dialogUrl(String shopName, long userId) {
        if (StringUtil.isEmpty(shopName)) {
            return "";
        } else {
            String encodeStr = new String(Base64.encodeBase64(shopName.getBytes()));
            return dialogUrlPrefix + encodeStr + "-" + userId;
        }
    }

    public static String feedbackUploadUrl() {
        URIBuilder builder = newApiRequest("/config/upload_feed_back.do");
        return builder.toString();
    }

    public static String preApplyTryUrl(long itemId) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/preApplyTry.do");
        builder.addParameter("try_item_id", String.valueOf(itemId));
        return builder.toString();
    }

    public static String applySuccessUsersUrl(long itemId, long page, long pageSize) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/getApplySuccessUsers.do");
        builder.addParameter("try_item_id", String.valueOf(itemId));
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    /**
     * Takes the id as a string and sends it unchanged as item_id.
     */
    public static String countDownItemUrl(String itemId) {
        URIBuilder builder = newApiRequest("/tejia/market/count_down_item.do");
        builder.addParameter("item_id", itemId);
        return builder.toString();
    }

    /**
     * Uses cat_id as the key, while the market list helpers send client_cat_id.
     */
    public static String tryItemListUrl(String catId, int page, int pageSize) {
        URIBuilder builder = newApiRequest("/tejia/tbtry/getTryItemList.do");
        builder.addParameter("cat_id", catId);
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    /**
     * Returns null when no user is logged in, so callers must handle a null URL.
     */
    public static String homeDataUrl() {
        String url = null;
        boolean logined = TejiaApplication.getCurrentUser() != null;
        if (logined)
            url = newApiRequest("/tejia/getMyHomeDate.do").toString();
        return url;
    }

    /**
     * itemIds is passed through as one parameter value, so any joining of several ids is left to
     * the caller.
     */
    public static String batchItemQueryUrl(String itemIds) {
        URIBuilder builder = newApiRequest("/tejia/market/batch_item_query.do");
        builder.addParameter("itemIds", itemIds);
        return builder.toString();
    }

    public static String halfPriceItemsUrl(String catId, int page, int pageSize) {
        URIBuilder builder = newApiRequest("/tejia/market/half_price_items.do");
        builder.addParameter("client_cat_id", catId);
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    /**
     * Uses tab_type as the key, while bannerUrl sends its type as tab.
     */
    public static String categoryQueryUrl(String type) {
        URIBuilder builder = newApiRequest("/tejia/market/categoryQuery.do");
        builder.addParameter("tab_type", type);
        return builder.toString();
    }

    public static String tomorrowItemsUrl(String catId, int page, int pageSize) {
        URIBuilder builder = newApiRequest("/tejia/market/tomorrow_items.do");
        builder.addParameter("client_cat_id", catId);
        builder.addParameter("page", String.valueOf(page));
        builder.addParameter("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    /**
     * Differs from plainItemPageUrl only by the trailing ttid parameter.
     */
    public static String itemPageUrl(String itemId) {
        URIBuilder builder = newItemRequest(itemId);
        builder.addParameter("ttid", AppConfig.getUserTag());
        return builder.toString();
    }

    public static String plainItemPageUrl(String itemId) {
        URIBuilder builder = newItemRequest(itemId);
        return builder.toString();
    }

    /**
     * Builds its own URL instead of using newItemRequest, on AppConfig.imageSubdomain with the
     * path /confirm.htm. The item id is sent twice, as item_num_id and as item_id.
     */
    public static String confirmOrderUrl(String itemId) {

        URIBuilder builder = new URIBuilder();
        builder.setScheme("http").setHost(AppConfig.imageSubdomain).setPath("/confirm.htm");
        builder.addParameter("_input_charset", "utf-8");
        builder.addParameter("item_num_id", itemId);
        builder.addParameter("item_id", itemId);
        builder.addParameter("buyNow", "true");
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            // 是否登陆状态， 登录后添加sid参数
            builder.addParameter("sid", TejiaApplication.getCurrentUser().sid);
        }
        // ttid is added last, after the optional sid.
        builder.addParameter("ttid", AppConfig.getUserTag());
        return builder.toString();
    }

    /**
     * Takes tejiaHost and appId from com.taobao.tejia.constant.AppConfig, which is a different
     * class from the imported AppConfig that supplies ttid. Parameters come in the order app_id,
     * client_type 2, an optional sid, then ttid, and callers append theirs after these.
     */
    private static URIBuilder newApiRequest(String path) {
        URIBuilder request = new URIBuilder();
        request
                .setScheme("http")
                .setHost(com.taobao.tejia.constant.AppConfig.tejiaHost)
                .setPath(path)
                .addParameter("app_id", com.taobao.tejia.constant.AppConfig.appId)
                .addParameter("client_type", "2");
        // sid is added only when a user is logged in, so logged-out requests carry no session.
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            request.addParameter("sid", TejiaApplication.getCurrentUser().sid);
        }
        request.addParameter("ttid", AppConfig.getUserTag());
        return request;
    }

    private static URIBuilder newItemRequest(String itemId) {
        URIBuilder builder = new URIBuilder();
        // The path embeds the id directly; for example, 123 gives /i123.htm on
        // AppConfig.apiSubdomain.
        builder.setScheme("http").setHost(AppConfig.apiSubdomain).setPath("/i" + itemId + ".htm");
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            // 是否登陆状态， 登录后添加sid参数
            builder.addParameter("sid", TejiaApplication.getCurrentUser().sid);
        }
        return builder;
    }
}
