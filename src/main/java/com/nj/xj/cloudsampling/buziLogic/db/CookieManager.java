/*
 * Stores string values by key in one SQLite table, opening a writable connection at construction
 * and holding it until close. Writes go through addCookie, which inserts or updates inside a
 * transaction, reads go through getCookieValue, and deletes work by key or on the whole table.
 */
package com.nj.xj.cloudsampling.buziLogic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nj.xj.cloudsampling.dao.Cookie;

/**
 * cookie
 * 
 */
public class CookieManager {

	private SQLiteDatabase mSQLiteDatabase;

	public CookieManager(Context context) {
		mSQLiteDatabase = new CookieSQLiteOpenHelper(context)
				.getWritableDatabase();
	}

	/**
	 * Looks the key up first, inserts when it is absent, and updates by row id only when the value
	 * changed. The comparison handles null, so a stored null and a new null count as equal. The
	 * transaction is marked successful only after a write, so an unchanged value ends with nothing
	 * to commit.
	 */
	public void addCookie(String key, String value) {
		mSQLiteDatabase.beginTransaction();
		try {
			Cookie cookie = getCookie(key);
			if (cookie == null) {
				ContentValues cv = new ContentValues();
				cv.put("Key", key);
				cv.put("Value", value);
				mSQLiteDatabase.insert("Cookie", null, cv);
				mSQLiteDatabase.setTransactionSuccessful();
			} else {
				String oldValue = cookie.getValue();
				if (oldValue == null ? value != null : !oldValue.equals(value)) {
					ContentValues cv = new ContentValues();
					cv.put("Key", key);
					cv.put("Value", value);
					mSQLiteDatabase.update("Cookie", cv, "CookieId = '"
							+ cookie.getCookieId() + "'", null);
					mSQLiteDatabase.setTransactionSuccessful();
				}
			}
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}

	private void deleteId(String id) {
		mSQLiteDatabase.delete("Cookie", "CookieId = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Removes every row with this key. String.valueOf turns a null key into the text "null".
	 */
	public void delete(String key) {
		mSQLiteDatabase.delete("Cookie", "Key = ?",
				new String[] { String.valueOf(key) });
	}

	public void deleteAll() {
		mSQLiteDatabase.delete("Cookie", "", null);
	}

	/**
	 * Reads only the first matching row, so if a key appears twice, addCookie updates that row
	 * alone.
	 */
	private Cookie getCookie(String key) {
		Cookie cookie = null;
		Cursor c = mSQLiteDatabase.rawQuery(
				"SELECT * FROM Cookie WHERE Key = ?",
				new String[] { String.valueOf(key) });
		if (c.getCount() > 0) {
			c.moveToFirst();
			cookie = new Cookie();
			cookie.setCookieId(c.getInt(c.getColumnIndex("CookieId")));
			cookie.setKey(c.getString(c.getColumnIndex("Key")));
			cookie.setValue(c.getString(c.getColumnIndex("Value")));
		}
		c.close();

		return cookie;
	}

	public void close() {
		mSQLiteDatabase.close();
	}

	public String getCookieValue(String key) {
		// Starts as "", so a missing key and a stored empty value look the same, while a stored
		// NULL comes back as null.
		String result = "";
		Cursor c = mSQLiteDatabase.rawQuery(
				"SELECT * FROM Cookie WHERE Key = ?",
				new String[] { String.valueOf(key) });

		if (c.getCount() > 0) {
			c.moveToFirst();
			result = c.getString(c.getColumnIndex("Value"));
		}
		c.close();

		return result;
	}

}
