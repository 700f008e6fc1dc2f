/*
 * Opens bookmarks.db at schema version 1 and creates the bookmarks table when the file is first
 * made. onUpgrade does nothing, so raising the version number alone changes no existing schema.
 */
package com.privaria.project.browser.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// AUTOINCREMENT keeps ids of deleted rows from being reused, and favicon starts as NULL
		// until set.
		database
				.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " title TEXT, url TEXT, visits INTEGER,"
						+ " date LONG, created LONG, bookmark INTEGER,"
						+ " favicon BLOB DEFAULT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
