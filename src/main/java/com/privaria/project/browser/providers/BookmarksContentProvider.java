/*
 * Content provider over the bookmarks table that DatabaseHelper opens in onCreate. A UriMatcher on
 * Constants.bookmarksAuthority maps each request URI to a code. query accepts both the table URI
 * and a single-row URI. Insert, update and delete accept only the table URI and throw
 * IllegalArgumentException for anything else. Writes that change rows notify observers through the
 * content resolver, and query cursors register for change notification on the request URI. All
 * operations use the database field, which onCreate sets.
 */
package com.privaria.project.browser.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.privaria.project.browser.utils.Constants;

public class BookmarksContentProvider extends ContentProvider {

	private Context context;

	/**
	 * One writable database, opened in onCreate and held for the provider's lifetime.
	 */
	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	/**
	 * Code 1 is the whole table and code 2 is one row by numeric id.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(Constants.bookmarksAuthority, "bookmarks", 1);
		uriMatcher.addURI(Constants.bookmarksAuthority, "bookmarks/#", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case 1: {
			// Zero deleted rows sends no notification.
			int num = database.delete("bookmarks", selection, selectionArgs);
			if (num > 0)
				context.getContentResolver().notifyChange(uri, null);
			return num;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		String retStr;
		switch (uriMatcher.match(uri)) {
		case 1:
			retStr = "vnd.android.cursor.dir/vnd.vee.weave";
			break;
		case 2:
			retStr = "vnd.android.cursor.item/vnd.vee.weave";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return retStr;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		switch (uriMatcher.match(uri)) {
		case 1: {
			long rowId = database.insert("bookmarks", null, initialValues);
			// SQLiteDatabase.insert returns -1 on failure, and that case falls through to the
			// SQLException.
			if (rowId > 0) {
				// The returned URI is WeaveColumns.CONTENT_URI with the id appended, e.g. row 5
				// gives that URI plus "/5".
				Uri rowUri = ContentUris.withAppendedId(
						WeaveColumns.CONTENT_URI, rowId);
				context.getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		context = getContext();
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			queryBuilder.setTables("bookmarks");
			break;
		case 2:
			queryBuilder.setTables("bookmarks");
			// The # pattern only matches digits, so for bookmarks/7 segment 1 is "7" and the
			// clause is _id = 7, which the builder ANDs with any caller selection.
			queryBuilder
					.appendWhere("_id = " + (String) uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor cursor = queryBuilder.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Lets the cursor refresh when notifyChange is later sent for this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case 1: {
			// Only the table URI is accepted, so a single row must be targeted through the
			// selection arguments.
			int num = database.update("bookmarks", values, selection,
					selectionArgs);
			if (num > 0)
				context.getContentResolver().notifyChange(uri, null);
			return num;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
