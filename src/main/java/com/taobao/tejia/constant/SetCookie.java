/*
 * Holds one cookie and renders it as a header-style string with a root path.
 */
package com.taobao.tejia.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** 用于设置Cookie */
public final class SetCookie {
    public String name; // 名字
    public String value; // 值
    public String domain; // 域名
    public long expires; // 过期

    @Override
    public final String toString() {
        String name = this.name;
        String value = this.value;
        String domain = this.domain;
        // Formats expires as epoch milliseconds in GMT with English names, so output ignores the
        // device locale and zone.
        SimpleDateFormat format = new SimpleDateFormat(
                "EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expires = format.format(this.expires);
        return name + '=' + value + "; Domain=" + domain + "; Expires="
                + expires + "; Path=/";
    }
}
