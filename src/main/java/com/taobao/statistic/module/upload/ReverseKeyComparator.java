package com.taobao.statistic.module.upload;

import java.util.Comparator;

/**
 * Orders keys in descending string order. A null or empty key compares equal to any key.
 */
public final class ReverseKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 0;
        String str = (String) obj;
        String str2 = (String) obj2;
        if (str != null && str.length() > 0 && str2 != null && str2.length() > 0) {
            i = str.compareTo(str2) * -1;
        }
        return i;
    }
}
