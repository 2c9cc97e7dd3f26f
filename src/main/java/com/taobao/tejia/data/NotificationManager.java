/*
 * Builds the list of stored notified items, read from NotifiedItemDAO and grouped by state into
 * titled sections of two items per row. getNotifiedItems loads each wanted state through loadRows
 * and puts a header row before each non-empty section. It then refreshes the stock and sales of
 * the in-progress items from the server through ItemListManager and writes changed numbers back
 * through the DAO.
 */
package com.taobao.tejia.data;

import android.content.Context;
import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.database.NotifiedItemDAO;
import com.taobao.tejia.model.ItemMapResult;
import com.taobao.tejia.model.TrialDetail;
import com.taobao.tejia.model.TrialItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class NotificationManager {

    private static NotificationManager instance;

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    /**
     * 按状态读取已提醒的宝贝，每行放两个
     */
    private ItemRowGroup loadRows(int state) {
        int index = 0;
        List<TrialDetail> rows = new ArrayList<TrialDetail>();
        ItemRowGroup group = new ItemRowGroup(this);
        List<TrialItem> items = NotifiedItemDAO.getInstance().loadItemsByType(state);
        if (items != null && items.size() != 0) {
            int size = items.size();
            // rowCount is size divided by two, rounded up. For example, 5 items give 3 rows,
            // pairing items 0 and 1, then 2 and 3, with 4 alone.
            int rowCount = size / 2;
            if (size % 2 > 0) {
                rowCount++;
            }
            for (; index < rowCount; index++) {
                TrialDetail row = new TrialDetail();
                // index << 1 is index * 2, the left slot; the right slot is filled only when an
                // item remains at that position.
                row.item = items.get(index << 1);
                if ((index << 1) + 1 < size) {
                    row.rightItem = items.get((index << 1) + 1);
                }
                rows.add(row);
            }
            group.rows = rows;
            // total is the item count, not the row count, and it is what the section titles show.
            group.total = items.size();
        } else {
            group.rows = rows;
            group.total = 0;
        }
        return group;
    }

    /**
     * 拼接宝贝id，以逗号分隔
     */
    private static String joinItemIds(List<TrialDetail> rows) {
        String ids;
        if (rows != null && rows.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int index = 0; index < rows.size(); index++) {
                TrialDetail row = rows.get(index);
                // Header rows and ids that are not positive are skipped. Each id is followed by a
                // comma, so ids 11, 12 and 13 give "11,12,13,".
                if (row != null && !row.isHeader) {
                    TrialItem left = row.item;
                    TrialItem right = row.rightItem;
                    if (left != null && left.tryItemId > 0L) {
                        buffer.append(left.tryItemId + ",");
                    }
                    if (right != null && right.tryItemId > 0L) {
                        buffer.append(right.tryItemId + ",");
                    }
                }
            }
            // Returns null instead of a blank string when nothing was appended, which makes the
            // caller skip the server request.
            ids = StringUtil.isNotBlank(buffer.toString()) ? buffer.toString() : null;
        } else {
            ids = null;
        }
        return ids;
    }

    /**
     * 用最新的库存和销量更新宝贝，有变化时写回数据库
     */
    private static void updateItem(TrialItem item, HashMap<Long, TrialItem> itemMap) {
        Long itemId = item.tryItemId;
        TrialItem latest = itemMap.get(itemId);
        Boolean changed = false;
        if (latest != null && latest.tryItemId > 0L) {
            if (item.totalNum != latest.totalNum) {
                changed = true;
                item.totalNum = latest.totalNum;
            }
            if (item.applyCount != latest.applyCount) {
                changed = true;
                item.applyCount = latest.applyCount;
            }
            // enabled is copied but does not set changed, so it alone triggers no database write,
            // and updateCachedNumbers never receives it.
            if (latest.enabled != null) {
                item.enabled = latest.enabled;
            }
        }
        if (changed && !NotifiedItemDAO.getInstance().updateCachedNumbers(itemId,
                item.applyCount, item.totalNum)) {
            Log.w("NotificationManager",
                    "updateCachedNumbers 失败 itemId：" + itemId + ";biz30day:" + item.applyCount
                    + ";quantity:" + item.totalNum);
        }
    }

    /**
     * Reads the NOTIFY_AT_TEN_OCLOCK flag from private preferences; it is false when never set.
     */
    public static Boolean isNotifyAtTenOclock() {
        return TApplication.getContext().getSharedPreferences("SP_NOTIFY_KEY", Context.MODE_PRIVATE)
                .getBoolean("NOTIFY_AT_TEN_OCLOCK", false);
    }

    /**
     * 获取提醒列表，进行中的宝贝会刷新库存和销量
     */
    public final List<TrialDetail> getNotifiedItems(Boolean onlyCurrent) {
        List<TrialDetail> rows = new ArrayList<TrialDetail>();
        int ongoingCount = 0;
        List<Integer> states = new ArrayList<Integer>();
        // Only HOUR_OF_DAY is changed, so minutes and seconds stay those of now. At 9:40 the
        // compared time is 9:40 itself and after() is false, so state 2 is chosen from 10:00 on
        // and state 1 before that.
        if (onlyCurrent) {
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            if (now.after(calendar.getTime())) {
                states.add(2);
            } else {
                states.add(1);
            }
        } else {
            // Sections are always emitted in the order 2, 1, 3, titled in progress, about to start
            // and ended, whatever order this list holds.
            states.add(2);
            states.add(1);
            states.add(3);
        }
        String ids = "";
        if (states.contains(2)) {
            ItemRowGroup group = loadRows(2);
            List<TrialDetail> groupRows = group.rows;
            if (groupRows != null && groupRows.size() > 0) {
                String title = group.total + "款宝贝进行中";
                rows.add(new TrialDetail(title));
                // ongoingCount counts rows, not items, and only the state 2 ids are sent for
                // refreshing.
                ongoingCount = groupRows.size();
                rows.addAll(groupRows);
                ids = joinItemIds(groupRows);
            }
        }
        if (states.contains(1)) {
            ItemRowGroup group = loadRows(1);
            List<TrialDetail> groupRows = group.rows;
            if (groupRows != null && groupRows.size() > 0) {
                String title = group.total + "款宝贝即将开始";
                rows.add(new TrialDetail(title));
                rows.addAll(groupRows);
            }
        }
        if (states.contains(3)) {
            ItemRowGroup group = loadRows(3);
            List<TrialDetail> groupRows = group.rows;
            if (groupRows != null && groupRows.size() > 0) {
                String title = group.total + "款宝贝已结束";
                rows.add(new TrialDetail(title));
                rows.addAll(groupRows);
            }
        }
        try {
            ItemMapResult result;
            if (StringUtil.isNotBlank(ids)) {
                result = ItemListManager.getInstance().getItemQuantities(ids);
            } else {
                result = null;
            }
            if (result != null && result.code == 0) {
                HashMap<Long, TrialItem> itemMap = result.itemMap;
                if (result != null && result.total > 0 && ongoingCount != 0) {
                    // The state 2 header is always at index 0, so subList(1, rows + 1) covers
                    // exactly its rows; with 3 rows that is subList(1, 4).
                    ongoingCount++;
                    List<TrialDetail> ongoingRows = rows.subList(1, ongoingCount);
                    if (ongoingRows.size() != 0) {
                        // subList is a view of rows, and updateItem changes the items in place, so
                        // the returned list carries the fresh numbers.
                        for (TrialDetail row : ongoingRows) {
                            TrialItem left = row.item;
                            if (left != null) {
                                updateItem(left, itemMap);
                            }
                            TrialItem right = row.rightItem;
                            if (right != null) {
                                updateItem(right, itemMap);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A refresh failure is only logged, and the rows are still returned with whatever
            // numbers were already updated.
            Log.e("NotificationManager", "pickUp All itemId Without Exhaust" + e.getLocalizedMessage());
        }
        return rows;
    }
}
