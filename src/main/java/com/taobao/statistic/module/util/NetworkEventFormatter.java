/*
 * Supplies the message template for network events, ids in the 4000s, to LogEntry.parseRecord.
 * 4005 gets a search template with a URL-decoded keyword, 4002 to 4004 and 4006 to 4008 get fixed
 * templates, and any other id returns "" so the caller prints NoMatch.
 */
package com.taobao.statistic.module.util;

import java.net.URLDecoder;

class NetworkEventFormatter {
    NetworkEventFormatter() {
    }

    static String formatNetworkEvent(int eventId, String page, String arg1, String arg2, String arg3) {
        if (eventId == 4005) {
            String keyword = "";
            // If decoding fails, Keyword is shown as ""; the one-argument decode uses the platform
            // default charset.
            try {
                keyword = URLDecoder.decode(arg2);
            } catch (Exception unused) {
            }
            return String.format("(NETWORK_SEARCH){Page:%s,Category:%s,Keyword:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, keyword});
        }
        switch (eventId) {
            case 4002:
                return String.format("(NETWORK_PUSH_ARRIVE){Page:%s,Category:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
            case 4003:
                return String.format("(NETWORK_PUSH_DISPLAY){Page:%s,Category:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
            case 4004:
                return String.format("(NETWORK_PUSH_VIEW){Page:%s,Category:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
            default:
                switch (eventId) {
                    case 4006:
                        return String.format("(NETWORK_WEBPAGE){Page:%s,Url:%s,Ref:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2});
                    case 4007:
                        return String.format("(NETWORK_TRAFFIC){Page:%s,Total:%sB,Mobile:%sB,Wifi:%sB", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
                    case 4008:
                        return String.format("(NETWORK_DOWNLOAD){Page:%s,ItemId:%s,Size:%sB,TimeConsume:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
                    // 4001 and any id outside the listed ones end here with an empty message.
                    default:
                        return "";
                }
        }
    }
}
