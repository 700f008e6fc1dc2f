package com.privaria.project.browser.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens weave.db at schema version 1 and creates the bookmarks table of the synced (Weave)
 * bookmarks when the file is new.
 */
class ZircoDatabaseHelper extends SQLiteOpenHelper {

	public ZircoDatabaseHelper(Context context) {
		super(context, "weave.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database
				.execSQL("CREATE TABLE bookmarks (" + WeaveColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " " + WeaveColumns.WEAVE_ID + " TEXT, " + WeaveColumns.PARENT_ID + " TEXT,"
						+ " " + WeaveColumns.TITLE + " TEXT, " + WeaveColumns.URL + " TEXT,"
						+ " " + WeaveColumns.FOLDER + " INTEGER);");
	}

	/**
	 * Does nothing: version 1 is the only one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
