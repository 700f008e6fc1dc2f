package com.privaria.project.browser.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.model.items.BookmarkItem;
import com.privaria.project.browser.model.items.WeaveBookmarkItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes bookmarks and history in the store chosen by BookmarksProviderSelector, and
 * the synced (Weave) bookmarks in the Zirco provider (WeaveColumns).
 * <p>
 * One row per URL: bookmark = 1 puts it in the bookmarks list, visits &gt; 0 in the history. The
 * providers update and delete only through the table URI, so rows are picked with "_id = ?".
 * Every cursor may be null (the stock browser's provider is missing on recent systems).
 */
public class BookmarksProviderHelper {

	// 书签排序方式
	public static final int SORT_ALPHA = 0;
	public static final int SORT_RECENT = 1;

	private static Uri bookmarksUri() {
		return BookmarksProviderSelector.getBookmarksUri();
	}

	/**
	 * The bookmarks (bookmark = 1) with _id, title, url and a "folder" column of 0, which
	 * BookmarkCursorAdapter reads.
	 */
	public static Cursor getBookmarks(ContentResolver contentResolver, int sortMode) {
		String order = sortMode == SORT_RECENT ? "created DESC" : "title COLLATE NOCASE";
		return contentResolver.query(bookmarksUri(),
				new String[] { "_id", "title", "url", "0 AS folder" },
				"bookmark = 1", null, order);
	}

	/**
	 * The visited pages (visits &gt; 0), newest first, with _id, title, url, date and bookmark.
	 */
	public static Cursor getHistory(ContentResolver contentResolver) {
		return contentResolver.query(bookmarksUri(),
				new String[] { "_id", "title", "url", "date", "bookmark" },
				"visits > 0", null, "date DESC");
	}

	/** The row's title and URL, or null when there is no such row. */
	public static BookmarkItem getBookmarkById(ContentResolver contentResolver, long id) {
		BookmarkItem item = null;
		Cursor cursor = contentResolver.query(bookmarksUri(), new String[] { "title", "url" },
				"_id = ?", new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				item = new BookmarkItem(cursor.getString(0), cursor.getString(1));
			cursor.close();
		}
		return item;
	}

	/** Marks or unmarks the row as a bookmark. */
	public static void setAsBookmark(ContentResolver contentResolver, long id, boolean isBookmark) {
		ContentValues values = new ContentValues();
		values.put("bookmark", isBookmark ? 1 : 0);
		contentResolver.update(bookmarksUri(), values, "_id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * With an id, sets that row's title, URL and bookmark flag. With id -1, the row already
	 * holding the URL takes the title and flag; when there is none, a new bookmark row is added.
	 */
	public static void setAsBookmark(ContentResolver contentResolver, long id, String title,
			String url, boolean isBookmark) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", isBookmark ? 1 : 0);

		if (id != -1) {
			contentResolver.update(bookmarksUri(), values, "_id = ?", new String[] { String.valueOf(id) });
			return;
		}

		Cursor cursor = contentResolver.query(bookmarksUri(), new String[] { "_id" }, "url = ?",
				new String[] { url }, null);
		if (cursor == null)
			return;
		if (cursor.moveToFirst()) {
			long existing = cursor.getLong(0);
			cursor.close();
			contentResolver.update(bookmarksUri(), values, "_id = ?",
					new String[] { String.valueOf(existing) });
		} else {
			cursor.close();
			values.put("created", new Date().getTime());
			values.put("visits", 0);
			contentResolver.insert(bookmarksUri(), values);
		}
	}

	/**
	 * Removes a bookmark. A row that is also in the history stays there, no longer a bookmark.
	 */
	public static void deleteBookmark(ContentResolver contentResolver, long id) {
		String[] args = new String[] { String.valueOf(id) };
		Cursor cursor = contentResolver.query(bookmarksUri(), new String[] { "visits" }, "_id = ?",
				args, null);
		if (cursor == null)
			return;
		boolean visited = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		if (visited) {
			ContentValues values = new ContentValues();
			values.put("bookmark", 0);
			contentResolver.update(bookmarksUri(), values, "_id = ?", args);
		} else {
			contentResolver.delete(bookmarksUri(), "_id = ?", args);
		}
	}

	/**
	 * Removes a page from the history. A bookmarked row stays a bookmark.
	 */
	public static void deleteHistoryRecord(ContentResolver contentResolver, long id) {
		String[] args = new String[] { String.valueOf(id) };
		Cursor cursor = contentResolver.query(bookmarksUri(), new String[] { "bookmark" }, "_id = ?",
				args, null);
		if (cursor == null)
			return;
		boolean bookmark = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		if (bookmark) {
			ContentValues values = new ContentValues();
			values.put("visits", 0);
			contentResolver.update(bookmarksUri(), values, "_id = ?", args);
		} else {
			contentResolver.delete(bookmarksUri(), "_id = ?", args);
		}
	}

	/**
	 * history: the history list ends up empty, bookmarks stay as bookmarks. bookmarks: no row
	 * stays a bookmark, visited pages stay in the history. Both: every row goes.
	 */
	public static void clearHistoryAndOrBookmarks(ContentResolver contentResolver,
			boolean history, boolean bookmarks) {
		ContentValues values = new ContentValues();
		if (history && bookmarks) {
			contentResolver.delete(bookmarksUri(), null, null);
		} else if (history) {
			contentResolver.delete(bookmarksUri(), "bookmark IS NULL OR bookmark != 1", null);
			values.put("visits", 0);
			contentResolver.update(bookmarksUri(), values, "bookmark = 1", null);
		} else if (bookmarks) {
			contentResolver.delete(bookmarksUri(), "bookmark = 1 AND (visits IS NULL OR visits = 0)", null);
			values.put("bookmark", 0);
			contentResolver.update(bookmarksUri(), values, "bookmark = 1", null);
		}
	}

	/**
	 * Records a visit: the row of url (or of originalUrl, the address first asked for) gets one
	 * more visit and the current date, and the page title unless it is a bookmark (whose title the
	 * user chose); a page not yet stored gets a new history row.
	 */
	public static void updateHistory(ContentResolver contentResolver, String title, String url,
			String originalUrl) {
		if (url == null)
			return;
		if (originalUrl == null)
			originalUrl = url;
		Cursor cursor = contentResolver.query(bookmarksUri(),
				new String[] { "_id", "bookmark", "visits" }, "url = ? OR url = ?",
				new String[] { url, originalUrl }, null);
		if (cursor == null)
			return;

		long now = new Date().getTime();
		ContentValues values = new ContentValues();
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(0);
			boolean bookmark = cursor.getInt(1) == 1;
			int visits = cursor.getInt(2) + 1;
			cursor.close();
			if (!bookmark && title != null)
				values.put("title", title);
			values.put("date", now);
			values.put("visits", visits);
			contentResolver.update(bookmarksUri(), values, "_id = ?", new String[] { String.valueOf(id) });
		} else {
			cursor.close();
			values.put("title", title);
			values.put("url", url);
			values.put("date", now);
			values.put("created", now);
			values.put("visits", 1);
			values.put("bookmark", 0);
			contentResolver.insert(bookmarksUri(), values);
		}
	}

	/**
	 * Address-bar suggestions: history and bookmarks whose title or URL contains the typed text
	 * (type 1 history, 2 bookmark), then, when asked, synced bookmarks (type 3). Columns _id,
	 * URL_SUGGESTION_TITLE, URL_SUGGESTION_URL, URL_SUGGESTION_TYPE. Null when no store answers.
	 */
	public static Cursor getUrlSuggestions(ContentResolver contentResolver, String pattern,
			boolean lookInWeave) {
		String like = "%" + pattern + "%";
		List cursors = new ArrayList();

		Cursor cursor = contentResolver.query(bookmarksUri(), new String[] { "_id",
				"title AS URL_SUGGESTION_TITLE", "url AS URL_SUGGESTION_URL",
				"(CASE WHEN bookmark = 1 THEN 2 ELSE 1 END) AS URL_SUGGESTION_TYPE" },
				"title LIKE ? OR url LIKE ?", new String[] { like, like }, "visits DESC");
		if (cursor != null)
			cursors.add(cursor);

		if (lookInWeave) {
			cursor = contentResolver.query(WeaveColumns.CONTENT_URI, new String[] { WeaveColumns._ID,
					WeaveColumns.TITLE + " AS URL_SUGGESTION_TITLE",
					WeaveColumns.URL + " AS URL_SUGGESTION_URL", "3 AS URL_SUGGESTION_TYPE" },
					WeaveColumns.FOLDER + " = 0 AND (" + WeaveColumns.TITLE + " LIKE ? OR "
							+ WeaveColumns.URL + " LIKE ?)",
					new String[] { like, like }, WeaveColumns.TITLE + " COLLATE NOCASE");
			if (cursor != null)
				cursors.add(cursor);
		}

		if (cursors.isEmpty())
			return null;
		if (cursors.size() == 1)
			return (Cursor) cursors.get(0);
		return new MergeCursor((Cursor[]) cursors.toArray(new Cursor[cursors.size()]));
	}

	/** The synced record, or null when there is no such row. */
	public static WeaveBookmarkItem getWeaveBookmarkById(ContentResolver contentResolver, long id) {
		WeaveBookmarkItem item = null;
		Cursor cursor = contentResolver.query(WeaveColumns.CONTENT_URI, new String[] {
				WeaveColumns.TITLE, WeaveColumns.URL, WeaveColumns.WEAVE_ID, WeaveColumns.FOLDER },
				WeaveColumns._ID + " = ?", new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				item = new WeaveBookmarkItem(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getInt(3) > 0);
			cursor.close();
		}
		return item;
	}

	/**
	 * The synced records inside one folder (WeaveClient.ROOT_ID for the top level), folders
	 * first, with _id, title, url and folder.
	 */
	public static Cursor getWeaveBookmarksByParentId(ContentResolver contentResolver, String parentId) {
		return contentResolver.query(WeaveColumns.CONTENT_URI, new String[] { WeaveColumns._ID,
				WeaveColumns.TITLE, WeaveColumns.URL, WeaveColumns.FOLDER },
				WeaveColumns.PARENT_ID + " = ?", new String[] { parentId },
				WeaveColumns.FOLDER + " DESC, " + WeaveColumns.TITLE + " COLLATE NOCASE");
	}

	public static void clearWeaveBookmarks(ContentResolver contentResolver) {
		contentResolver.delete(WeaveColumns.CONTENT_URI, null, null);
	}

	/**
	 * Syncs the Weave bookmarks with the settings of the default preferences (kept by
	 * BrowserCache). Runs on a worker thread whose caller has no error path, so a failure leaves
	 * the stored records as they were.
	 */
	public static void updateWeaveBookmarks(ContentResolver contentResolver) {
		try {
			new WeaveClient(BrowserCache.getInstance().getPreferences()).sync(contentResolver, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
