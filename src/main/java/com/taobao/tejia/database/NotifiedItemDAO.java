/*
 * Reads and writes cached trial items in the notify_item_added table and answers time-window
 * questions about them. Every data method runs the same cycle: take DatabaseHelper.lock, open a
 * fresh database, do one query or write, then close the database and unlock in finally. Errors are
 * logged and turned into false, 0, null or the list built so far. buildTypeWhere turns a type code
 * into a WHERE clause that compares gmtBegin and gmtEnd with the local time. TrialItem fields are
 * stored under column names that differ from the field names, and saveItem and loadItemsByType
 * define that mapping.
 */
package com.taobao.tejia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.android.tejia.StringUtil;
import com.taobao.tejia.model.TrialItem;

import java.util.ArrayList;
import java.util.List;

public final class NotifiedItemDAO {
	private static NotifiedItemDAO instance = null;

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static NotifiedItemDAO getInstance() {
		if (instance == null)
			instance = new NotifiedItemDAO();
		return instance;
	}

	/**
	 * Accepts null, for when the open itself failed, and swallows close errors so that the
	 * caller's finally always reaches unlock.
	 */
	private static void closeDatabase(SQLiteDatabase database) {
		try {
			if ((database != null)
					&& (database.isOpen())) {
				database.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any other code, including 0, yields " 1 == 1 " and so matches every row. For example, type 2
	 * keeps rows where gmtBegin <= now <= gmtEnd. The comparisons are made against the "YYYY-MM-DD
	 * HH:MM:SS" text that datetime() returns.
	 */
	private static String buildTypeWhere(int type) {//0代表全部，1 代表即将开始，2 代表进行中 ，3 代表已结束
		String str = " 1 == 1 ";
		if (1 == type) {
			str = " gmtBegin >datetime('now','localtime') ";
		} else if (3 == type) {
			str = "gmtEnd<datetime('now','localtime')";
		} else if (2 == type) {
			str = "gmtBegin<=datetime('now','localtime') and gmtEnd>=datetime('now','localtime')";
		}
		return str;
	}

	/**
	 * Ids of 0 or less are rejected before the lock is taken. The deleted-row count is ignored, so
	 * true is returned even when no row matched.
	 */
	public final Boolean removeCachedItem(TrialItem item) {
		SQLiteDatabase database = null;
		long id = item.tryItemId;
		if (id <= 0L)
			return false;
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openWritable();
			database.delete("notify_item_added", "item_id=? ",
					new String[] { id + "" });
			return true;
		} catch (Exception e) {
			Log.e("NotificationedItemDAO",
					"removeCacheItemById失败:" + e.getLocalizedMessage());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return false;
	}

	/**
	 * Rows come back ordered by gmtBegin ascending. Values are read by position, so the order of
	 * the columns array must match the index used in each getter call below.
	 */
	public final List<TrialItem> loadItemsByType(int type) {
		SQLiteDatabase database = null;
		ArrayList<TrialItem> items = new ArrayList<TrialItem>();
		String[] columns = new String[13];
		columns[0] = "item_id";
		columns[1] = "picUrl";
		columns[2] = "title";
		columns[3] = "biz30day";
		columns[4] = "promotionPrice";
		columns[5] = "reservePrice";
		columns[6] = "promotions";
		columns[7] = "gmtBegin";
		columns[8] = "gmtEnd";
		columns[9] = "wapUrl";
		columns[10] = "freePostage";
		columns[11] = "quantity";
		columns[12] = "auctionSource";
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openReadable();
			Cursor cursor = database.query("notify_item_added",
					columns, buildTypeWhere(type), null, null, null,
					"gmtBegin");
			while (cursor.moveToNext()) {
				TrialItem item = new TrialItem();
				item.tryItemId = cursor.getLong(0);
				item.picUrl = cursor.getString(1);
				item.title = cursor.getString(2);
				item.applyCount = cursor.getInt(3);
				item.discount = cursor.getDouble(4);
				item.currentPrice = cursor.getDouble(5);
				item.score = cursor.getDouble(6);
				item.startTime = cursor.getLong(7);
				item.endTime = cursor.getInt(8);
				item.category = cursor.getString(9);
				item.isNew = (1 == cursor.getLong(10));
				item.totalNum = cursor.getInt(11);
				item.rank = cursor.getInt(12);

				// auctionSource, held in rank, chooses the label. With rank 1 and discount 9.9 the
				// label is "9.9包邮". Otherwise, with discount 9.9 and score 8.5, it is "9.9/8.5折".
				if (1 == item.rank) {
					item.shopUrl = item.discount + "包邮";
				} else {
					item.shopUrl = item.discount + "/" + item.score + "折";
				}
				// remark is set only for the upcoming (1) and ended (3) types; for other types it
				// is left as the item's default.
				if (1 == type) {
					item.remark = "即将开始";
				}
				if (3 == type) {
					item.remark = "已抢光";
				}
				
				items.add(item);
			}
			cursor.close();
			return items;
		} catch (Exception e) {
			Log.i("NotificationedItemDAO",
					new StringBuilder().append("getCountByType type:").append(
							type).append("失败").append(e.getLocalizedMessage())
							.toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return items;
	}

	/**
	 * Only biz30day and quantity are changed. False means no row had this item_id or the update
	 * threw.
	 */
	public final boolean updateCachedNumbers(Long itemId, int biz30day,
			int quantity) {
		SQLiteDatabase database = null;
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openWritable();
			ContentValues values = new ContentValues();
			values.put("biz30day", Integer.valueOf(biz30day));
			values.put("quantity", Integer.valueOf(quantity));
			if (database.update("notify_item_added",
					values, " item_id=?",
					new String[] { String.valueOf(itemId) }) <= 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.i("NotificationedItemDAO", new StringBuilder()
					.append("updateCachedNumberById itemId:").append(itemId)
					.append("失败,(biz30days:").append(biz30day).append(",").append(
							"quantity:quantity").append(")").append(
							e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return false;
	}

	/**
	 * A blank id returns false without locking. Only whether a row exists matters; the selected
	 * columns are never read.
	 */
	public final boolean isCachedByItemId(String itemId) {
		SQLiteDatabase database = null;
		String[] columns = new String[11];
		columns[0] = "item_id";
		columns[1] = "picUrl";
		columns[2] = "title";
		columns[3] = "biz30day";
		columns[4] = "promotionPrice";
		columns[5] = "reservePrice";
		columns[6] = "promotions";
		columns[7] = "gmtBegin";
		columns[8] = "gmtEnd";
		columns[9] = "wapUrl";
		columns[10] = "freePostage";

		if (StringUtil.isBlank(itemId)) {
			return false;
		}
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openWritable();
			Cursor cursor = database.query("notify_item_added", columns,"item_id=? ", new String[] { itemId + ""}, null, null, null);
			boolean found = cursor.moveToFirst();
			cursor.close();
			if(found) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Log.e("NotificationedItemDAO", new StringBuilder().append("isCachedByItemId失败:").append(e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return false;
	}

	/**
	 * Counts rows that are running now, using the type 2 window, and gives 0 on error.
	 */
	public final int countOngoing(int type) {
		SQLiteDatabase database = null;
		String[] columns = new String[1];
		columns[0] = "item_id";
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openReadable();
			Cursor cursor = database.query("notify_item_added", columns, buildTypeWhere(2), null, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			if (count <= 0) {
				count = 0;
			}
			return count;
		} catch (Exception e) {
			Log.i("NotificationedItemDAO", new StringBuilder().append("getCountByType type:").append(2).append("失败").append(e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return 0;
	}

	/**
	 * Works as an upsert keyed by item_id: the row is looked up first, then updated if found,
	 * otherwise inserted. Ids of 0 or less return false without opening the database.
	 */
	public final Boolean saveItem(TrialItem item) {
		SQLiteDatabase database = null;
		boolean isCached = false;
		String[] columns = new String[13];
		columns[0] = "item_id";
		columns[1] = "picUrl";
		columns[2] = "title";
		columns[3] = "biz30day";
		columns[4] = "promotionPrice";
		columns[5] = "reservePrice";
		columns[6] = "promotions";
		columns[7] = "gmtBegin";
		columns[8] = "gmtEnd";
		columns[9] = "wapUrl";
		columns[10] = "freePostage";
		columns[11] = "quantity";
		columns[12] = "auctionSource";
		long id = item.tryItemId;
		if (id <= 0L) {
			return false ;
		} else {
			ContentValues values = new ContentValues();
			values.put("picUrl", item.picUrl);
			values.put("title", item.title);
			values.put("biz30day", Integer.valueOf(item.applyCount));
			values.put("promotionPrice", Double.valueOf(item.discount));
			values.put("reservePrice", Double.valueOf(item.currentPrice));
			values.put("promotions", Double.valueOf(item.score));
			// gmtBegin and gmtEnd take the item's brand and shopName strings, wapUrl takes
			// category, and freePostage stores isNew as 1 or 0.
			values.put("gmtBegin", item.brand);
			values.put("gmtEnd", item.shopName);
			values.put("wapUrl", item.category);
			values.put("freePostage", Integer.valueOf(item.isNew ? 1 : 0));
			values.put("quantity", Integer.valueOf(item.totalNum));
			values.put("auctionSource", Integer.valueOf(item.rank));
			try {
				DatabaseHelper.lock.lock();
				database = DatabaseHelper.openWritable();
				Cursor cursor = database.query("notify_item_added", columns, "item_id=? ", new String[] { id + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					cursor.close();
					database.update("notify_item_added", values, "item_id=?", new String[] { id + "" });
					isCached = true;
				} else {
					cursor.close();
					// item_id is added only for the insert, since the update's WHERE already fixes
					// it. An insert rejected by a NOT NULL or UNIQUE constraint returns -1 and so
					// gives false.
					values.put("item_id", Long.valueOf(item.tryItemId));
					isCached = database.insert("notify_item_added", null, values) != -1L;
				}
			} catch (Exception e) {
				Log.e("NotificationedItemDAO", "cacheItem失败:" + e.getLocalizedMessage());
			} finally {
				closeDatabase(database);
				DatabaseHelper.lock.unlock();
			}
		}
		// True once the update has run without throwing, or the insert has added the row.
		return isCached;
	}

	/**
	 * Returns gmtBegin of the first running row as text. There is no ORDER BY, so which row comes
	 * first is up to SQLite. Null is returned when no row is running or on error.
	 */
	public final String getStartedTime() {
		String startedTime = null;
		SQLiteDatabase database = null;
		String[] columns = new String[1];
		columns[0] = "gmtBegin";
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openReadable();
			Cursor cursor = database.query("notify_item_added", columns, buildTypeWhere(2), null, null, null, null);
			if (cursor.moveToNext()) {
				int index = cursor.getColumnIndex("gmtBegin");
				startedTime = cursor.getString(index);
			}
			cursor.close();
			return startedTime;
		} catch (Exception e) {
			Log.i("NotificationedItemDAO", new StringBuilder().append("getStartedTime :失败").append(e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return null;
	}

	/**
	 * Counts rows whose gmtBegin falls on today's local date and whose gmtEnd has not yet passed.
	 */
	public final int countToday() {
		SQLiteDatabase database = null;
		int count = 0;
		String[] columns = new String[1];
		columns[0] = "item_id";
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openReadable();
			Cursor cursor = database.query("notify_item_added", columns, "date('now','localtime')=date(gmtBegin) and gmtEnd>=datetime('now','localtime')", null, null, null, null);
			count = cursor.getCount();
			cursor.close();
			if (count <= 0) {
				count = 0;
			}
		} catch (Exception e) {
			Log.i("NotificationedItemDAO", new StringBuilder().append("getCountToday ").append(e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return count;
	}

	/**
	 * When daysCount is 0 or less, every ended row is deleted. When it is positive, only rows that
	 * ended more than daysCount days ago are deleted. For example, with 3 a row is removed when
	 * gmtEnd minus now is below -259200 seconds.
	 */
	public final boolean deleteCannotBuyInDays(int daysCount) {
		SQLiteDatabase database = null;
		String where = "gmtEnd<datetime('now','localtime')";
		if (daysCount > 0) {
			where = "strftime('%s',gmtEnd)-strftime('%s',datetime('now','localtime'))<-?*24*60*60";
		}
		try {
			DatabaseHelper.lock.lock();
			database = DatabaseHelper.openWritable();
			// only the days clause has a placeholder to bind
			database.delete("notify_item_added", where,
					daysCount > 0 ? new String[] { daysCount + "" } : null);
			return true;
		} catch (Exception e) {
			Log.i("NotificationedItemDAO", new StringBuilder().append("deleteCachedCannotBuyInDays daysCount:").append(daysCount).append("失败").append(e.getLocalizedMessage()).toString());
		} finally {
			closeDatabase(database);
			DatabaseHelper.lock.unlock();
		}
		return false;
	}
}
