package com.solnovik.confpal.c.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Thin wrapper around one SQLiteDatabase. The constructor never throws: when the database cannot
 * be opened the object still exists and getDb() returns null, which callers check before use.
 */
public class DBUtil {

	public final static String LOG_PREFIX_CONFPAL = "DBUtil";
	private SQLiteDatabase db;

	/**
	 * Opens dbPath read-write, creating the file when it does not exist yet.
	 */
	public DBUtil(String dbPath, SQLiteDatabase.CursorFactory factory) {
		try {
			db = SQLiteDatabase.openDatabase(dbPath, factory,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "open db failed: " + dbPath + ", ex:" + ex);
			db = null;
		}
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Runs a raw query with no bind arguments; the caller closes the cursor.
	 */
	public Cursor select(String sql) {
		return db.rawQuery(sql, null);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] args) {
		db.execSQL(sql, args);
	}

	/**
	 * Returns the new row id, or -1 on error.
	 */
	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] whereArgs) {
		return db.update(table, values, where, whereArgs);
	}

	/**
	 * Takes a whole statement, e.g. "DELETE FROM log WHERE id=3".
	 */
	public void delete(String sql) {
		db.execSQL(sql);
	}
}
