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

import lib.net.http.client.utils.UrlBuilder;

import java.net.URISyntaxException;

public class TejiaUrls {

    private static String logTag = TejiaUrls.class.getSimpleName();

    private static String dialogUrlPrefix = "";

    static {
        String imStatusUrl = "http://im." + AppConfig.domain
                + "/ww/status.do?_input_charset=utf-8";
        dialogUrlPrefix = "http://h5." + AppConfig.domain + "/ww/index.htm?#!dialog-";
    }

    public static UrlBuilder buildSignedRequest(String data, String apiName, String version) {
        UrlBuilder builder = null;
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

            builder = new UrlBuilder(AppConfig.apiUrl);
            builder.addParam("data", data)
                    .addParam("api", apiName)
                    .addParam("v", version)
                    .addParam("t", timestamp)
                    .addParam("imei", imei)
                    .addParam("imsi", imsi)
                    .addParam("appKey", AppConfig.getDecryptedKey())
                    .addParam("sign", signHex);
        } catch (URISyntaxException e) {
            Log.e(logTag, e + "");
        }

        return builder;
    }

    public static UrlBuilder buildSignedRequestWithData(String methodName, String data,
            String apiName,
            String version) {
        UrlBuilder builder = null;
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

            builder = new UrlBuilder(AppConfig.apiUrl);
            builder.addParam("data", data)
                    .addParam("api", apiName)
                    .addParam("v", version)
                    .addParam("t", timestamp)
                    .addParam("imei", imei)
                    .addParam("imsi", imsi)
                    .addParam("appKey", AppConfig.getDecryptedKey())
                    .addParam("sign", signHex);
        } catch (URISyntaxException e) {
            Log.e(logTag, e + "");
        }

        return builder;
    }

    public static String checkVersionUrl() {
        UrlBuilder builder = newApiRequest("/config/check_version.do");
        builder.addParam("version", TApplication.getVersionName());
        return builder.toString();
    }

    public static String tryDetailUrl(long itemId) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/getTryDetail.do");
        builder.addParam("try_item_id", String.valueOf(itemId));
        return builder.toString();
    }

    public static String applyTryUrl(long itemId, long addressId) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/applyTry.do");
        builder.addParam("try_item_id", String.valueOf(itemId));
        builder.addParam("addressId", String.valueOf(addressId));
        return builder.toString();
    }

    public static String userTryListUrl(long page, long pageSize, long type) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/getUserTryList.do");
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        builder.addParam("type", String.valueOf(type));
        return builder.toString();
    }

    public static String bannerUrl(String type) {
        UrlBuilder builder = newApiRequest("/config/get_banner.do");
        builder.addParam("tab", type);
        return builder.toString();
    }

    public static String tenYuanItemsUrl(String catId, int page, int pageSize) {
        UrlBuilder builder = newApiRequest("/tejia/market/ten_yuan_items.do");
        builder.addParam("client_cat_id", catId);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    public static String dialogUrl(String shopName, long userId) {
        if (StringUtil.isEmpty(shopName)) {
            return "";
        } else {
            String encodeStr = new String(Base64.encodeBase64(shopName.getBytes()));
            return dialogUrlPrefix + encodeStr + "-" + userId;
        }
    }

    public static String feedbackUploadUrl() {
        UrlBuilder builder = newApiRequest("/config/upload_feed_back.do");
        return builder.toString();
    }

    public static String preApplyTryUrl(long itemId) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/preApplyTry.do");
        builder.addParam("try_item_id", String.valueOf(itemId));
        return builder.toString();
    }

    public static String applySuccessUsersUrl(long itemId, long page, long pageSize) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/getApplySuccessUsers.do");
        builder.addParam("try_item_id", String.valueOf(itemId));
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    public static String countDownItemUrl(String itemId) {
        UrlBuilder builder = newApiRequest("/tejia/market/count_down_item.do");
        builder.addParam("item_id", itemId);
        return builder.toString();
    }

    public static String tryItemListUrl(String cartId, int page, int pageSize) {
        UrlBuilder builder = newApiRequest("/tejia/tbtry/getTryItemList.do");
        builder.addParam("cat_id", cartId);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    public static String homeDataUrl() {
        String url = null;
        boolean logined = TejiaApplication.getCurrentUser() != null;
        if (logined)
            url = newApiRequest("/tejia/getMyHomeDate.do")
                    .addParam("sid", TejiaApplication.getCurrentUser().sid).toString();
        return url;
    }

    public static String batchItemQueryUrl(String itemIds) {
        UrlBuilder builder = newApiRequest("/tejia/market/batch_item_query.do");
        builder.addParam("itemIds", itemIds);
        return builder.toString();
    }

    public static String halfPriceItemsUrl(String catId, int page, int pageSize) {
        UrlBuilder builder = newApiRequest("/tejia/market/half_price_items.do");
        builder.addParam("client_cat_id", catId);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    public static String categoryQueryUrl(String type) {
        UrlBuilder builder = newApiRequest("/tejia/market/categoryQuery.do");
        builder.addParam("tab_type", type);
        return builder.toString();
    }

    public static String tomorrowItemsUrl(String catId, int page, int pageSize) {
        UrlBuilder builder = newApiRequest("/tejia/market/tomorrow_items.do");
        builder.addParam("client_cat_id", catId);
        builder.addParam("page", String.valueOf(page));
        builder.addParam("page_size", String.valueOf(pageSize));
        return builder.toString();
    }

    public static String itemPageUrl(String itemId) {
        UrlBuilder builder = newItemRequest(itemId);
        builder.addParam("ttid", AppConfig.getUserTag());
        return builder.toString();
    }

    public static String plainItemPageUrl(String itemId) {
        UrlBuilder builder = newItemRequest(itemId);
        return builder.toString();
    }

    public static String confirmOrderUrl(String itemId) {

        UrlBuilder builder = new UrlBuilder();
        builder.setScheme("http").setHost(AppConfig.imageSubdomain).setPath("/confirm.htm");
        builder.addParam("_input_charset", "utf-8");
        builder.addParam("item_num_id", itemId);
        builder.addParam("item_id", itemId);
        builder.addParam("buyNow", "true");
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            // 是否登陆状态， 登录后添加sid参数
            builder.addParam("sid", TejiaApplication.getCurrentUser().sid);
        }
        builder.addParam("ttid", AppConfig.getUserTag());
        return builder.toString();
    }

    private static UrlBuilder newApiRequest(String path) {
        UrlBuilder request = new UrlBuilder();
        request
                .setScheme("http")
                .setHost(com.taobao.tejia.constant.AppConfig.tejiaHost)
                .setPath(path)
                .addParam("app_id", com.taobao.tejia.constant.AppConfig.appId)
                .addParam("client_type", "2");
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            request.addParam("sid", TejiaApplication.getCurrentUser().sid);
        }
        request.addParam("ttid", AppConfig.getUserTag());
        return request;
    }

    private static UrlBuilder newItemRequest(String itemId) {
        UrlBuilder builder = new UrlBuilder();
        builder.setScheme("http").setHost(AppConfig.apiSubdomain).setPath("/i" + itemId + ".htm");
        boolean isLogin = TejiaApplication.getCurrentUser() != null;
        if (isLogin) {
            // 是否登陆状态， 登录后添加sid参数
            builder.addParam("sid", TejiaApplication.getCurrentUser().sid);
        }
        return builder;
    }
}
