/*
 * Content provider with the same flow as BookmarksContentProvider, but it uses its own hard-coded
 * authority and a ZircoDatabaseHelper. onCreate opens one writable database that every call uses.
 * query serves both the table URI and single-row URIs, while delete, insert and update accept only
 * the table URI and throw IllegalArgumentException for any other. Changes that affect rows notify
 * content observers, and query cursors watch the URI they were asked for.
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

public class ZircoBookmarksContentProvider extends ContentProvider {

	private Context context;

	private SQLiteDatabase database;

	private ZircoDatabaseHelper dbHelper;

	/**
	 * Code 1 is the whole bookmarks table, and code 2 is one row whose last path segment is
	 * numeric.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// The authority is a literal here rather than a shared constant, so it must match the
		// provider's registered authority by hand.
		uriMatcher.addURI("com.privaria.project.browser.providers.zircobookmarkscontentprovider", "bookmarks", 1);
		uriMatcher.addURI("com.privaria.project.browser.providers.zircobookmarkscontentprovider", "bookmarks/#", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case 1: {
			// Observers hear nothing when no row matched the selection.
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
			// getType is the only place the two URI codes map to MIME types: the table URI is a
			// dir type and the single-row URI is an item type.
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
			// A failed insert returns -1 and throws SQLException. On success the row URI is
			// WeaveColumns.CONTENT_URI, this provider's own table, with the row id appended.
			long rowId = database.insert("bookmarks", null, initialValues);
			if (rowId > 0) {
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
		dbHelper = new ZircoDatabaseHelper(context);
		// getWritableDatabase creates or opens the database file here, so it happens when the
		// provider starts and not on the first request.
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
			// For bookmarks/12, segment 1 is "12", giving _id = 12 ANDed with any selection the
			// caller passed.
			queryBuilder
					.appendWhere("_id = " + (String) uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor cursor = queryBuilder.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Uses getContext() again rather than the cached context field; both come from the same
		// provider.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case 1: {
			// Unlike query, update has no single-row case, so callers narrow it with selection and
			// selectionArgs.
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
