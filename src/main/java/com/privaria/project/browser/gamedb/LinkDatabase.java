/*
 * Wraps links.db behind open, query and delete calls. open creates the helper and keeps one
 * writable handle that every other method uses, so open must come before any of them and close
 * after them. The two tables share one layout, and queryUrls reads either one into a list of
 * Strings.
 */
package com.privaria.project.browser.gamedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址列表库 links.db: mobile_view 表是以手机版打开的网站 (MobileViewListActivity,
 * BrowserCache.loadMobileViewList), adblock_whitelist 表是广告过滤白名单
 * (BrowserCache.loadWhiteList). Both tables hold _id and url.
 */
public class LinkDatabase {

	private static final String MOBILE_VIEW_TABLE = "mobile_view";
	private static final String WHITE_LIST_TABLE = "adblock_whitelist";

	private final Context context;
	private LinkDatabaseHelper helper;
	private SQLiteDatabase database;

	private static class LinkDatabaseHelper extends SQLiteOpenHelper {

		LinkDatabaseHelper(Context context) {
			// Version 1, and onUpgrade does nothing, so onCreate's tables are made only when the
			// file does not exist yet.
			super(context, "links.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// url is NOT NULL; SQLiteDatabase.insert with a null url fails and returns -1 instead
			// of throwing, so addLink(null) adds nothing.
			db.execSQL("CREATE TABLE " + MOBILE_VIEW_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
			db.execSQL("CREATE TABLE " + WHITE_LIST_TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public LinkDatabase(Context context) {
		this.context = context;
	}

	public LinkDatabase open() {
		helper = new LinkDatabaseHelper(context);
		// database stays null until this runs, so calling any query or delete first throws a
		// NullPointerException.
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** The mobile-view sites, with _id and url, in alphabetical order. */
	public Cursor getAllLinks() {
		return database.query(MOBILE_VIEW_TABLE, new String[] { "_id", "url" }, null, null, null,
				null, "url");
	}

	public void addLink(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		database.insert(MOBILE_VIEW_TABLE, null, values);
	}

	public void deleteByUrl(String url) {
		// No column is unique, so the same URL can be stored twice; this removes every row that
		// matches it.
		database.delete(MOBILE_VIEW_TABLE, "url = ?", new String[] { url });
	}

	public void deleteById(long id) {
		database.delete(MOBILE_VIEW_TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		database.delete(MOBILE_VIEW_TABLE, null, null);
	}

	/** The row's URL, shown as the context menu header; null when there is no such row. */
	public String getTitle(long id) {
		String title = null;
		Cursor cursor = database.query(MOBILE_VIEW_TABLE, new String[] { "url" }, "_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		// moveToFirst is false when no row has this id, which leaves title null.
		if (cursor.moveToFirst())
			title = cursor.getString(0);
		cursor.close();
		return title;
	}

	/** The mobile-view sites as Strings, the same URLs getAllLinks lists. */
	public List queryMobileViewList() {
		return queryUrls(MOBILE_VIEW_TABLE);
	}

	/** The ad-block white list as Strings. */
	public List queryWhiteList() {
		return queryUrls(WHITE_LIST_TABLE);
	}

	private List queryUrls(String table) {
		List urls = new ArrayList();
		// Sorted by url in ascending order, the same order getAllLinks uses.
		Cursor cursor = database.query(table, new String[] { "url" }, null, null, null, null, "url");
		while (cursor.moveToNext())
			urls.add(cursor.getString(0));
		cursor.close();
		return urls;
	}
}
