/*
 * Classifies and picks apart item page addresses with regular expressions. isItemUrl decides
 * whether a link is an item page, getItemId extracts its id, stripThumbnailSuffix removes an image
 * size suffix, and isLoginUrl spots the login page. Null or empty input yields false, 0 or the
 * input unchanged.
 */
package com.taobao.tejia.constant;

import com.taobao.android.tejia.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for matching url.
 *
 */
public final class UrlMatcher {
    /**
     * String.matches must cover the whole string, so the surrounding (.)* let the marker appear
     * anywhere.
     */
    private static String mzKeyPattern = "(.)*(mz_key){1}(.)*";

    private static String tejiaDetailHtmlPattern = "(.)*(tejia_detail=html){1}(.)*";

    private static String tejiaDetailNativePattern = "(.)*(tejia_detail=native){1}(.)*(id=)(.)*";

    // Item url pattern.
    private static String itemUrlPattern = "^http(s)?://item.(shop|market).example/(.)*(id=)(.)*$";

    // Detail url pattern.
    private static String detailUrlPattern = "^http(s)?://detail.(shop|market).example/(.)*(id=)(.)*$";

    // Mobile site url pattern.
    private static String mobileItemPattern = "^http(s)?://a.m.(shop|market).example/i(.)*.htm(.)*$";

    // Thumbnail Suffix pattern.
    private static Pattern thumbnailSuffixPattern = Pattern
            .compile("_((\\d{1,7}x\\d{1,7}((Q|q)\\d{2})*)|((Q|q)\\d{2}))\\.((jpg)|(png)|(gif))");

    private static String loginUrlPattern = "^http(s)?://login.m.(shop|market).example/login(.)*$";

    public static boolean isItemUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }

        // The first hit wins, so an item address that also carries mz_key or tejia_detail=html
        // returns false.
        if (url.matches(mzKeyPattern)) {
            // mz的链接不需要
            return false;
        } else if (url.matches(tejiaDetailHtmlPattern)) {
            return false;
        } else if (url.matches(tejiaDetailNativePattern)) {
            return true;
        } else if (url.matches(itemUrlPattern) || url.matches(detailUrlPattern)
                || url.matches(mobileItemPattern)) {
            return true;
        }
        return false;
    }

    public static long getItemId(String url) {
        if (StringUtil.isEmpty(url)) {
            return 0;
        }

        String idStr = null;

        if (url.matches(mobileItemPattern)) {
            // The id sits between the first /i and .htm, so a path ending /i123.htm gives 123.
            int start = url.indexOf("/i") + 2;
            int end = url.indexOf(".htm");
            idStr = url.substring(start, end);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            if (!StringUtil.isEmpty(url)) {
                // Only an address with exactly one ? is parsed. Otherwise the id stays null. Pairs
                // without exactly one = are dropped, and a repeated key keeps its last value.
                String[] urlArray = url.split("\\?");
                if (urlArray.length == 2) {
                    String str = urlArray[1];
                    String[] paramArray = str.split("&");
                    for (String param : paramArray) {
                        String[] kv = param.split("=");
                        if (kv.length == 2) {
                            params.put(kv[0], kv[1]);
                        }
                    }
                }
            }

            idStr = params.get("id");
        }

        long id = 0;
        try {
            // Null or non-numeric text throws here, and the exception is swallowed, so the method
            // returns 0.
            id = Long.valueOf(idStr);
        } catch (Exception e) {

        }

        return id;
    }

    /**
     * Strip Thumbnail Suffix Out.
     */
    public static String stripThumbnailSuffix(String url) {
        if (!StringUtil.isEmpty(url)) {
            Matcher matcher = thumbnailSuffixPattern.matcher(url);
            if (matcher.find()) {
                // replace removes every occurrence of the matched text; pic.jpg_120x120Q90.jpg
                // becomes pic.jpg.
                url = url.replace(matcher.group(), "");
            }
        }
        return url;
    }
    
    public static boolean isLoginUrl(String url)
    {
        return !StringUtil.isEmpty(url) && url.matches(loginUrlPattern);
    }
}
