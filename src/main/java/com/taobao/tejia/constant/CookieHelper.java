/*
 * Splits the cookie text on ';' and sets each name=value pair as a one-day cookie for the
 * configured domain in the WebView cookie manager. It then syncs the cookies so the WebView can
 * use them.
 */
package com.taobao.tejia.constant;

import android.webkit.CookieSyncManager;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.StringUtil;

/**
 * Puts the logged-in user's cookies ("name=value; name2=value2") into the WebView cookie store
 * for the shop's domain, so the web pages share the app's session.
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    public static void syncCookies(String cookies) {
        if (StringUtil.isBlank(cookies)) {
            return;
        }
        // createInstance must come before CookieSyncManager.getInstance() at the end, which
        // otherwise throws IllegalStateException.
        CookieSyncManager.createInstance(TApplication.getContext());
        android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String pair : cookies.split(";")) {
            int index = pair.indexOf('=');
            // Skips pieces that have no '=' or start with it; in "a=1; b; =x", only a=1 is set.
            if (index <= 0) {
                continue;
            }
            SetCookie cookie = new SetCookie();
            cookie.name = pair.substring(0, index).trim();
            cookie.value = pair.substring(index + 1).trim();
            // The leading dot makes the cookie apply to subdomains of the domain too.
            cookie.domain = "." + AppConfig.domain;
            // Expires one day from now: 24*60*60*1000 = 86,400,000 ms.
            cookie.expires = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
            manager.setCookie("http://" + AppConfig.domain, cookie.toString());
        }
        CookieSyncManager.getInstance().sync();
    }
}
