package com.taobao.statistic.module.util;

import java.net.URLDecoder;

/**
 * One record's fields. parseRecord turns a raw record into a readable line.
 */
public class LogEntry {
    String arg1 = "";
    String arg2 = "";
    String arg3 = "";
    String eventId = "";
    String kvs = "";
    String page = "";

    /**
     * Only id 5001 is formatted. Any other id returns an empty string, which parseRecord shows as
     * NoMatch.
     */
    static String formatShareEvent(int i, String str, String str2, String str3) {
        String str4 = "";
        if (i != 5001) {
            return str4;
        }
        try {
            // If decoding fails, the content stays empty.
            str4 = URLDecoder.decode(str3);
        } catch (Exception unused) {
        }
        return String.format("(SHARE_WEIBO){Page:%s,Type:%s,Content:%s", new Object[]{CommonUtils.extractUnderscoreSegment(str), str2, str4});
    }

    public LogEntry(String str, String str2, String str3, String str4, String str5, String str6) {
        this.page = str;
        this.eventId = str2;
        this.arg1 = str3;
        this.arg2 = str4;
        this.arg3 = str5;
        this.kvs = str6;
    }

    public static String parseRecord(String str) {
        LogEntry logEntry;
        String str2 = "";
        if (str == null || str.length() <= 0) {
            logEntry = null;
        } else {
            // Fields are separated by "||". The limit of 8 keeps any further "||" inside the last
            // field. Parts 2 to 7 map to page, event id, arg1, arg2, arg3 and kvs.
            String[] split = str.split("\\|\\|", 8);
            String str3 = "-";
            String extractUnderscoreSegment = split.length > 2 ? CommonUtils.extractUnderscoreSegment(split[2]) : str3;
            String str4 = split.length > 3 ? split[3] : str3;
            String str5 = split.length > 4 ? split[4] : str3;
            String str6 = split.length > 5 ? split[5] : str3;
            String str7 = split.length > 6 ? split[6] : str3;
            if (split.length > 7) {
                str3 = split[7];
            }
            String str8 = str3;
            logEntry = new LogEntry(extractUnderscoreSegment, str4, str5, str6, str7, str8);
        }
        if (logEntry != null) {
            String page2 = logEntry.getPage();
            // An empty event id becomes "0" through getEventId and is formatted as NoMatch with id
            // 0.
            String eventId2 = "" + logEntry.getEventId();
            String arg12 = logEntry.getArg1();
            String arg22 = logEntry.getArg2();
            String arg32 = logEntry.getArg3();
            String kvs2 = logEntry.getKvs();
            // The event id must be numeric; otherwise parseInt throws NumberFormatException.
            int parseInt = Integer.parseInt(eventId2);
            // The thousands digit picks the category, for example 2101 gives 2.
            int i = parseInt / 1000;
            String str9 = "";
            switch (i) {
                case 0:
                    // Ids 1 and 2 use the same formats as 6001 and 6002.
                    if (parseInt == 1) {
                        Object[] objArr = new Object[3];
                        objArr[0] = CommonUtils.extractUnderscoreSegment(page2);
                        objArr[1] = arg12;
                        objArr[2] = arg22;
                        str9 = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", objArr);
                        break;
                    } else if (parseInt == 2) {
                        str9 = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22, arg32});
                        break;
                    }
                    break;
                case 1:
                    switch (parseInt) {
                        case 1001:
                            str9 = String.format("(SYS_INSTALLED){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2)});
                            break;
                        case 1002:
                            str9 = String.format("(SYS_FIRST_START){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2)});
                            break;
                        case 1003:
                            str9 = String.format("(SYS_START){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2)});
                            break;
                        case 1004:
                            str9 = String.format("(SYS_END){Page:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2)});
                            break;
                        case 1005:
                            str9 = String.format("(SYS_LOCATION){Page:%s,longitude:%s,latitude:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22});
                            break;
                        case 1006:
                            str9 = String.format("(SYS_REGISTER){Page:%s,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 1007:
                            str9 = String.format("(SYS_LOGIN_IN){Page:%s,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 1008:
                            str9 = String.format("(SYS_LOGIN_OUT){Page:%s,,UserNick:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 1009:
                            // Ids 1009 and 1010 print the page unchanged, without
                            // extractUnderscoreSegment.
                            str9 = String.format("(SYS_FROM_BACKGROUND){Page:%s", new Object[]{page2});
                            break;
                        case 1010:
                            str9 = String.format("(SYS_TO_BACKGROUND){Page:%s,Resident:%sms", new Object[]{page2, arg12});
                            break;
                    }
                    break;
                case 2:
                    switch (parseInt) {
                        case 2001:
                            str9 = String.format("(PAGE_ENTER){Page:%s,From:%s,By:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22});
                            break;
                        case 2002:
                            str9 = String.format("(PAGE_LEAVE){Page:%s,Resident:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 2003:
                            str9 = String.format("(PAGE_CREATE){Page:%s,CreateInterval:%sms,SwitchInterval:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22});
                            break;
                        case 2004:
                            str9 = String.format("(PAGE_DESTORY){Page:%s,Resident:%sms", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 2101:
                            // The control name is reduced with extractSegmentAfterDash before
                            // formatting.
                            arg12 = CommonUtils.extractSegmentAfterDash(arg12);
                            str9 = String.format("(PAGE_CTL_CLICKED){Page:%s,ControlName:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        case 2102:
                            arg12 = CommonUtils.extractSegmentAfterDash(arg12);
                            str9 = String.format("(PAGE_CTL_ITEM_SELECTED){Page:%s,ControlName:%s,Index:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg32});
                            break;
                        case 2103:
                            arg12 = CommonUtils.extractSegmentAfterDash(arg12);
                            str9 = String.format("(PAGE_CTL_LONG_CLICKED){Page:%s,ControlName:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                    }
                    break;
                // Group 3 has no format and always falls through to NoMatch.
                case 3:
                    break;
                case 4:
                    str9 = NetworkEventFormatter.formatNetworkEvent(parseInt, page2, arg12, arg22, arg32);
                    break;
                case 5:
                    str9 = formatShareEvent(parseInt, page2, arg12, arg22);
                    break;
                case 6:
                    switch (parseInt) {
                        case 6001:
                            Object[] objArr2 = new Object[3];
                            objArr2[0] = CommonUtils.extractUnderscoreSegment(page2);
                            objArr2[1] = arg12;
                            objArr2[2] = arg22;
                            str9 = String.format("(ERROR_UNCAUGHTEXCEPTION){Page:%s,MD5:%s,Exception:%s", objArr2);
                            break;
                        case 6002:
                            str9 = String.format("(ERROR_ONCAUGHTEXCEPTION){Page:%s,Md5:%s,Exception:%s,Count:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22, arg32});
                            break;
                        case 6003:
                            str9 = String.format("(USERTRACK_PERFORMANCE){Page:%s,Json:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                            break;
                        default:
                            switch (parseInt) {
                                case 6601:
                                    str9 = String.format("(USERTRACK_SO_MANAGER){Page:%s,LoadSuccess:%s,LoadBySoManager:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22});
                                    break;
                                case 6602:
                                    str9 = String.format("(USERTRACK_SD_CARD_CHECK){Page:%s,IsExist:%s,Writeable:%s,Detail:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22, arg32});
                                    break;
                            }
                    }
                    break;
                case 8:
                    if (parseInt == 8001) {
                        str9 = String.format("(TRADE){Page:%s,BizOrderID:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12});
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Ids of 20000 and above always end as NoMatch.
            if (i >= 20 && i <= 100) {
                str9 = "";
            } else if (i > 100) {
                str9 = "";
            }
            // Any id without a format still shows page and all three args.
            if (str9 == null || str9.length() <= 0) {
                str9 = String.format("(NoMatch){Page:%s,arg1:%s,arg2:%s,arg3:%s", new Object[]{CommonUtils.extractUnderscoreSegment(page2), arg12, arg22, arg32});
            }
            // Each format starts with "(" and has no closing "}". substring(1) drops the "(", so
            // id 1003, with extractUnderscoreSegment giving P and kvs k, yields
            // "(1003:SYS_START){Page:P,Kvs:k}".
            str2 = String.format("(%s:%s,Kvs:%s}", new Object[]{Integer.valueOf(parseInt), str9.substring(1), kvs2});
        }
        return str2;
    }

    public String getPage() {
        return this.page;
    }

    /**
     * Returns 0 for a null or empty id and throws on a non-numeric one.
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
