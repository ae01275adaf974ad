/*
 * Creates and opens the cookie database file at schema version 1, holding one Cookie table with an
 * auto-increment id, a key and a text value.
 */
package com.nj.xj.cloudsampling.buziLogic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite
 * 
 */
public class CookieSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "CookieSQLiteOpenHelper";
	private static final Integer DATABASEVERSION = 1;
	private static final String DATABASENAME = "njsampling_cookie.db";

	public CookieSQLiteOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.w(TAG, "onCreate which will destroy all old data");
		// The drop lets onCreate rebuild the table even when a copy already exists in the file.
		db.execSQL("drop table if exists [Cookie]");

		String cookieSql = "create table if not exists [Cookie] ( [CookieId] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,  [Key] VARCHAR(255),  [Value] TEXT);";

		db.execSQL(cookieSql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs and leaves the table as it is, so raising DATABASEVERSION changes no schema by
		// itself.
		Log.w(TAG,
				oldVersion + " to " + newVersion
						+ ", which will destroy all old data[cookies]");
	}

}
