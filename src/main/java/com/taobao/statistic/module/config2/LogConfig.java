/*
 * Sets the inherited LogBuffer to max length 1024 and capacity 50, and returns joinRecent(50, ",")
 * as its joined text.
 */
package com.taobao.statistic.module.config2;

import com.taobao.statistic.common.buffer.LogBuffer;

public final class LogConfig extends LogBuffer {
    public LogConfig() {
        setMaxLength(1024);
        setCapacity(50);
    }

    public final String toJoinedString() {
        return joinRecent(50, ",");
    }
}
