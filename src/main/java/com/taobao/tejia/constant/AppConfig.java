/*
 * Holds app-wide settings as mutable public statics: page addresses (several built from the
 * inherited domain field), order list fragment suffixes, durations in seconds, and keys for
 * passing a title and address between screens. The push getters return values from inherited
 * methods.
 */
package com.taobao.tejia.constant;

/**
 * Fields built from domain read it once, when this class initializes, so reassigning domain later
 * does not rebuild them.
 */
public final class AppConfig extends com.taobao.android.tejia.AppConfig {
    // app_id sent to the deals host
    public static String appId = "tejia_android";
    /**
     * The t parameter is left open; UpdateClickListener appends the current millisecond time, so
     * each request gets a distinct address.
     */
    public static String downloadUrl = "http://download.shopcdn.example/sns/tejia.apk?t=";
    public static String appsUrl = "http://m.shop.example/channel/act/daily-sale/apps_for_android.php";
    public static String copyrightUrl = "http://m.shop.example/channel/act/daily-sale/copyright_for_android.php";
    public static String licenceUrl = "http://m.shop.example/channel/act/daily-sale/licence_for_android.php";
    // 公告
    public static String announcementUrl = "http://m.shop.example/channel/act/daily-sale/announcement_for_android.php";
    // 我的
    public static String myCenterUrl = "http://h5." + domain + "/my/index.htm?";
    public static String myBagUrl = "http://d." + domain + "/my_bag.htm?";
    public static String orderListTab5Fragment = "#!orderList-5/-Z1";
    // 我的
    public static String myCenterH5Url = "http://h5." + domain + "/my/index.htm?";
    public static String orderListTab4Fragment = "#!orderList-4/-Z1";
    //注册
    public static String registerUrl = "http://u." + domain + "/reg/new_user.htm";
    // 与我联系
    public static String wangwangUrl = "http://h5." + domain + "/ww/index.htm";
    //我的支付宝
    static {
        String myAlipayUrl = "http://my." + domain + "/myAlipay.htm";
    }
    //地址管理
    public static String addressAddUrl = "http://my." + domain + "/deliver/wap_deliver_address_add.htm";
    //试玩规则
    public static String tryRulesUrl = "http://m.shop.example/channel/act/mm/daily-deals/try-rules.php";
    //一个小时的秒数
    public static int oneHourSeconds = 3600;
    //23个小时的秒数
    public static int twentyThreeHoursSeconds = 82800;
    //9个小时的秒数
    public static int nineHoursSeconds = 32400;

    //标签头信息标题
    public static String headTitleKey = "head_title";
    // 标签头信息的URL
    public static String webUrlKey = "web_url";

    // push (Agoo) settings: the app's own key, secret and ttid
    public static String getAgooAppKey() {
        // Each push getter only delegates to an inherited method.
        return getDecryptedKey();
    }

    public static String getAgooAppSecret() {
        return getDecryptedSecret();
    }

    public static String getAgooTtid() {
        return getUserTag();
    }
}
