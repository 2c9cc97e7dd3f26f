/*
 * Turns one stored log record, with fields separated by "||", into a readable line. parseRecord
 * splits the record, takes page, event id, three arguments and kvs from fields 2 to 7, keeps them
 * in a LogEntry and reads them back through its getters. It then picks a template by event id,
 * using id / 1000 as the category; category 4 is passed to NetworkEventFormatter and category 5 to
 * formatShareEvent. Ids without a template get a NoMatch line, and the final line wraps the id,
 * the message and kvs.
 */
package com.taobao.statistic.module.util;

import java.net.URLDecoder;

public class LogEntry {
    String arg1 = "";
    String arg2 = "";
    String arg3 = "";
    String eventId = "";
    String kvs = "";
    String page = "";

    /**
     * Only id 5001 gets a template, with arg1 as Type and URL-decoded arg2 as Content; any other
     * id returns "", which parseRecord turns into a NoMatch line.
     */
    static String formatShareEvent(int eventId, String page, String type, String encodedContent) {
        String content = "";
        if (eventId != 5001) {
            return content;
        }
        try {
            // The one-argument decode uses the platform default charset; if it throws on a
            // malformed escape, Content stays "".
            content = URLDecoder.decode(encodedContent);
        } catch (Exception unused) {
        }
        return String.format("(SHARE_WEIBO){Page:%s,Type:%s,Content:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), type, content});
    }

    public LogEntry(String page, String eventId, String arg1, String arg2, String arg3, String kvs) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.kvs = kvs;
    }

    /**
     * Returns "" for a null or empty record; otherwise the line has the form
     * (<id>:<TAG>){…,Kvs:<kvs>}.
     */
    public static String parseRecord(String record) {
        LogEntry logEntry;
        String result = "";
        if (record == null || record.length() <= 0) {
            logEntry = null;
        } else {
            // The limit of 8 keeps any "||" inside the last field in kvs instead of splitting it
            // further; fields 0 and 1 are not used.
            String[] fields = record.split("\\|\\|", 8);
            // "-" is the default for every missing field and stays the kvs value when there are
            // fewer than eight fields; for example a four-field record gets "-" for arg1, arg2,
            // arg3 and kvs.
            String kvs = "-";
            // The page is reduced by extractUnderscoreSegment here, and most templates apply it
            // once more; 1009 and 1010 use this value as it is.
            String page = fields.length > 2 ? CommonUtils.extractUnderscoreSegment(fields[2]) : kvs;
            String eventId = fields.length > 3 ? fields[3] : kvs;
            String arg1 = fields.length > 4 ? fields[4] : kvs;
            String arg2 = fields.length > 5 ? fields[5] : kvs;
            String arg3 = fields.length > 6 ? fields[6] : kvs;
            if (fields.length > 7) {
                kvs = fields[7];
            }
            logEntry = new LogEntry(page, eventId, arg1, arg2, arg3, kvs);
        }
        if (logEntry != null) {
            String page = logEntry.getPage();
            // getEventId parses the id text, so a record with fewer than four fields (id "-") or a
            // non-numeric id throws NumberFormatException out of parseRecord.
            String eventIdText = "" + logEntry.getEventId();
            String arg1 = logEntry.getArg1();
            String arg2 = logEntry.getArg2();
            String arg3 = logEntry.getArg3();
            String kvs = logEntry.getKvs();
            int eventId = Integer.parseInt(eventIdText);
            // Category is the thousands part of the id, e.g. 2101 gives 2, 4005 gives 4 and 6601
            // gives 6; ids from -999 to 999 land in case 0.
            int category = eventId / 1000;
            String message = "";
            switch (category) {
                // Category 0 handles only ids 1 and 2, with the same templates as 6001 and 6002.
                case 0:
                    if (eventId == 1) {
                        Object[] objArr = new Object[3];
                        objArr[0] = CommonUtils.extractUnderscoreSegment(page);
                        objArr[1] = arg1;
                        objArr[2] = arg2;
                        message = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", objArr);
                        break;
                    } else if (eventId == 2) {
                        message = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
                        break;
                    }
                    break;
                case 1:
                    switch (eventId) {
                        case 1001:
                            message = String.format("(SYS_INSTALLED){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page)});
                            break;
                        case 1002:
                            message = String.format("(SYS_FIRST_START){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page)});
                            break;
                        case 1003:
                            message = String.format("(SYS_START){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page)});
                            break;
                        case 1004:
                            message = String.format("(SYS_END){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page)});
                            break;
                        case 1005:
                            message = String.format("(SYS_LOCATION){Page:%s,longitude:%s,latitude:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2});
                            break;
                        case 1006:
                            message = String.format("(SYS_REGISTER){Page:%s,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 1007:
                            message = String.format("(SYS_LOGIN_IN){Page:%s,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 1008:
                            message = String.format("(SYS_LOGIN_OUT){Page:%s,,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 1009:
                            message = String.format("(SYS_FROM_BACKGROUND){Page:%s", new Object[]{page});
                            break;
                        case 1010:
                            message = String.format("(SYS_TO_BACKGROUND){Page:%s,Resident:%sms", new Object[]{page, arg1});
                            break;
                    }
                    break;
                case 2:
                    switch (eventId) {
                        case 2001:
                            message = String.format("(PAGE_ENTER){Page:%s,From:%s,By:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2});
                            break;
                        case 2002:
                            message = String.format("(PAGE_LEAVE){Page:%s,Resident:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 2003:
                            message = String.format("(PAGE_CREATE){Page:%s,CreateInterval:%sms,SwitchInterval:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2});
                            break;
                        case 2004:
                            message = String.format("(PAGE_DESTORY){Page:%s,Resident:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 2101:
                            // Control events pass arg1 through extractSegmentAfterDash before it
                            // is shown as ControlName.
                            arg1 = CommonUtils.extractSegmentAfterDash(arg1);
                            message = String.format("(PAGE_CTL_CLICKED){Page:%s,ControlName:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        case 2102:
                            arg1 = CommonUtils.extractSegmentAfterDash(arg1);
                            message = String.format("(PAGE_CTL_ITEM_SELECTED){Page:%s,ControlName:%s,Index:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg3});
                            break;
                        case 2103:
                            arg1 = CommonUtils.extractSegmentAfterDash(arg1);
                            message = String.format("(PAGE_CTL_LONG_CLICKED){Page:%s,ControlName:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                    }
                    break;
                // Category 3, like 7 and any other unlisted category, leaves message empty and so
                // ends as NoMatch.
                case 3:
                    break;
                case 4:
                    // Ids in 4000-4999 without a network template come back as "" and fall through
                    // to NoMatch.
                    message = NetworkEventFormatter.formatNetworkEvent(eventId, page, arg1, arg2, arg3);
                    break;
                case 5:
                    message = formatShareEvent(eventId, page, arg1, arg2);
                    break;
                case 6:
                    switch (eventId) {
                        case 6001:
                            Object[] objArr2 = new Object[3];
                            objArr2[0] = CommonUtils.extractUnderscoreSegment(page);
                            objArr2[1] = arg1;
                            objArr2[2] = arg2;
                            message = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", objArr2);
                            break;
                        case 6002:
                            message = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
                            break;
                        case 6003:
                            message = String.format("(USERTRACK_PERFORMANCE){Page:%s,Json:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                            break;
                        default:
                            // Category 6 ids other than 6001-6003 reach this inner switch; only
                            // 6601 and 6602 have templates here.
                            switch (eventId) {
                                case 6601:
                                    message = String.format("(USERTRACK_SO_MANAGER){Page:%s,LoadSuccess:%s,LoadBySoManager:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2});
                                    break;
                                case 6602:
                                    message = String.format("(USERTRACK_SD_CARD_CHECK){Page:%s,IsExist:%s,Writeable:%s,Detail:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
                                    break;
                            }
                    }
                    break;
                case 8:
                    if (eventId == 8001) {
                        message = String.format("(TRADE){Page:%s,BizOrderID:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1});
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Categories 20 and above end with an empty message and therefore always produce a
            // NoMatch line.
            if (category >= 20 && category <= 100) {
                message = "";
            } else if (category > 100) {
                message = "";
            }
            // Fallback for any id without a template; it still shows the page and the three
            // arguments.
            if (message == null || message.length() <= 0) {
                message = String.format("(NoMatch){Page:%s,arg1:%s,arg2:%s,arg3:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page), arg1, arg2, arg3});
            }
            // substring(1) drops the template's leading "(" so the id can be put in front.
            // Example: id 1003 with page segment P gives "(SYS_START){Page:P" and then
            // "(1003:SYS_START){Page:P,Kvs:-}" when kvs is missing.
            result = String.format("(%s:%s,Kvs:%s}", new Object[]{Integer.valueOf(eventId), message.substring(1), kvs});
        }
        return result;
    }

    public String getPage() {
        return this.page;
    }

    /**
     * Returns 0 for a null or empty id; any other text goes to Integer.parseInt, which throws if
     * it is not a whole number.
     */
    public int getEventId() {
        String str = this.eventId;
        if (str != null && str.length() > 0) {
            return Integer.parseInt(this.eventId);
        }
        return 0;
    }

    public String getArg1() {
        return this.arg1;
    }

    public String getArg2() {
        return this.arg2;
    }

    public String getArg3() {
        return this.arg3;
    }

    public String getKvs() {
        return this.kvs;
    }
}
