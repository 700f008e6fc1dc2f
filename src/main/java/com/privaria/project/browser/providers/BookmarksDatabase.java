package com.privaria.project.browser.providers;

/**
 * Where bookmarks and history are kept. The names are the values of the
 * PREFERENCE_BOOKMARKS_DATABASE preference: STOCK is the system browser's provider,
 * INTERNAL is BookmarksContentProvider.
 */
public enum BookmarksDatabase {
	STOCK,
	INTERNAL
}
