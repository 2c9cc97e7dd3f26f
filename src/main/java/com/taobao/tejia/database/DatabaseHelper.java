/*
 * Opens the local SQLite file "tejia.db" at schema version 1 and creates its one table,
 * notify_item_added, which holds cached trial items keyed by a unique item_id. Each open call
 * builds a fresh helper from the application context and returns a database that the caller must
 * close. The public static lock is what NotifiedItemDAO takes around every open, query and close
 * so that database use is serialized.
 */
package com.taobao.tejia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.android.TApplication;

import java.util.concurrent.locks.ReentrantLock;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Callers take this lock before opening a database and release it only after closing, which
	 * keeps opens and writes from different threads apart.
	 */
	public static final ReentrantLock lock = new ReentrantLock();

	private DatabaseHelper(Context context) {
		super(context, "tejia.db", null, 1);
	}

	/**
	 * A new helper is built on every call, so nothing is cached between calls and each returned
	 * database must be closed by the caller.
	 */
	public static SQLiteDatabase openWritable() {
		return new DatabaseHelper(TApplication.getContext())
				.getWritableDatabase();
	}
	
	public static SQLiteDatabase openReadable() {
		return new DatabaseHelper(TApplication.getContext())
		.getReadableDatabase();
	}

	/**
	 * item_id is UNIQUE, so inserting a second row with the same id fails; saveItem avoids this by
	 * updating when a row already exists.
	 */
	public final void onCreate(SQLiteDatabase database) {
		database
				.execSQL(new StringBuilder()
						.append("create table if not EXISTS notify_item_added (")
						.append("item_id VARCHAR NOT NULL,")
						.append("picUrl VARCHAR NOT NULL,")
						.append("wapUrl VARCHAR NOT NULL,")
						.append("title VARCHAR NOT NULL,")
						.append("biz30day VARCHAR NOT NULL,")
						.append("promotionPrice VARCHAR NOT NULL,")
						.append("reservePrice VARCHAR NOT NULL,")
						.append("promotions VARCHAR NOT NULL,")
						.append("gmtBegin  TIMESTAMP,")
						.append("gmtEnd  TIMESTAMP,")
						.append("freePostage long NOT NULL,")
						.append("quantity long NOT NULL,")
						.append("auctionSource long NOT NULL,")
						.append("UNIQUE(item_id));").toString());
	}

	/**
	 * Only version 1 exists, so there is nothing to migrate.
	 */
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {
	}
}
