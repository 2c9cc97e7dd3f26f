/*
 * A list of config key names holding one fixed entry, which TimestampSyncer returns as its keys.
 */
package com.taobao.statistic.timestamp;

import java.util.ArrayList;

final class NameList extends ArrayList<String> {
    NameList() {
        add("B01N1");
    }
}
