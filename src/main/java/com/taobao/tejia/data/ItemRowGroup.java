/*
 * Holds one state's notified items paired into rows, plus their item count.
 */
package com.taobao.tejia.data;

import com.taobao.tejia.model.TrialDetail;

import java.util.List;

final class ItemRowGroup {
    public List<TrialDetail> rows;
    public int total;

    ItemRowGroup(NotificationManager manager) {}
}
