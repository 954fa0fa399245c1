/*
 * Static access to the app's SQLite database through one shared SQLiteOpenHelper, which setHelper
 * must install before getDatabase is called. execute and query log the SQL, run it on the database
 * passed in, and turn any exception into false or a null cursor instead of throwing, so callers
 * must check for those.
 */
package com.jalrimex.town.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrimex.town.debug.DebugLog;

public class DatabaseManager {
	public static SQLiteOpenHelper helper;

	public static SQLiteDatabase getDatabase(boolean isReadOnly) {
		SQLiteDatabase open_db = (isReadOnly) ? helper.getReadableDatabase() : helper.getWritableDatabase();

		return open_db;
	}

	public static void setHelper(SQLiteOpenHelper helper) {
		DatabaseManager.helper = helper;
	}

	public static boolean execute(SQLiteDatabase db, String query) {
		boolean result = true;

		DebugLog.debug("Database", "sendQuery(" + query + ")");

		try {
			db.execSQL(query);

		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public static Cursor query(SQLiteDatabase db, String query) {
		Cursor cursor = null;

		DebugLog.debug("Database", "sendSelect(" + query + ")");

		try {
			cursor = db.rawQuery(query, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}
}
