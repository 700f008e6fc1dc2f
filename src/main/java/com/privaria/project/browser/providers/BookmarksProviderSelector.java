package com.privaria.project.browser.providers;

import android.net.Uri;

import com.privaria.project.browser.utils.Constants;

/**
 * Holds the bookmark store chosen in the preferences (MainActivity.loadBookmarkDatabase); every
 * read and write of BookmarksProviderHelper goes to it. INTERNAL until set.
 */
public class BookmarksProviderSelector {

	private static BookmarksDatabase database = BookmarksDatabase.INTERNAL;

	public static void setDatabase(BookmarksDatabase bookmarksDatabase) {
		database = bookmarksDatabase;
	}

	/**
	 * The table URI of the chosen store. Both stores have the columns _id, title, url, visits,
	 * date, created, bookmark and favicon.
	 */
	public static Uri getBookmarksUri() {
		if (database == BookmarksDatabase.STOCK)
			return android.provider.Browser.BOOKMARKS_URI;
		return Uri.parse("content://" + Constants.bookmarksAuthority + "/bookmarks");
	}
}
