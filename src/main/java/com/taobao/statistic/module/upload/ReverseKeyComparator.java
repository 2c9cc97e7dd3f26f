/*
 * Orders string keys in descending lexicographic order, so Res_9_… sorts before Res_1_…; a null or
 * empty key compares equal to anything.
 */
package com.taobao.statistic.module.upload;

import java.util.Comparator;

public final class ReverseKeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        int result = 0;
        String firstKey = (String) first;
        String secondKey = (String) second;
        if (firstKey != null && firstKey.length() > 0 && secondKey != null && secondKey.length() > 0) {
            result = firstKey.compareTo(secondKey) * -1;
        }
        return result;
    }
}
