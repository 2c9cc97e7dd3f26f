/*
 * Holds fixed values shared by the statistics package: a relative config path built with the
 * platform file separator, an identifier allow-list, the event codes registered when a session
 * starts, reload arguments and the allowed host prefixes. For example, with "/" as the separator
 * the path is ".UTSystemConfig/Global". Every field is public, static and final. The lists come
 * from Arrays.asList, so they have a fixed size, but the arrays can still have their elements
 * written.
 */
package com.taobao.statistic;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class Constants {
    /*
     * 全局文件存储路径
     * */
    public static final String GLOBAL_CONFIG_PATH = ".UTSystemConfig"
            + File.separator + "Global";

    /*
     * 白名单ID
     */
    public static final List<String> WHITELIST_IDS = Arrays.asList("APP_KEY_PLACEHOLDER_1",
            "APP_KEY_PLACEHOLDER_2", "APP_KEY_PLACEHOLDER_3", "APP_KEY_PLACEHOLDER_4",
            "APP_KEY_PLACEHOLDER_5", "APP_KEY_PLACEHOLDER_6", "APP_KEY_PLACEHOLDER_7",
            "APP_KEY_PLACEHOLDER_8", "APP_KEY_PLACEHOLDER_9", "APP_KEY_PLACEHOLDER_10",
            "APP_KEY_PLACEHOLDER_11", "APP_KEY_PLACEHOLDER_12",
            "APP_KEY_PLACEHOLDER_13");

    /*
     * 会话开始时登记的事件
     */
    public static final String[] defaultEvents = new String[] {"2001", "2002", "2003", "2004", "2101"};

    public static final String[] RELOAD_ARGS = new String[] {"reissue=true"};

    /*
     * host URL列表
     */
    public static final List<String> ALLOWED_HOSTS = Arrays.asList(
            "http://m.shop.example", "http://m.market.example", "http://m.deals.example");
}
