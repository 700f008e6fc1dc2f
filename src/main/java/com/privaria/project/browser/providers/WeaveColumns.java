package com.privaria.project.browser.providers;

import android.net.Uri;

/**
 * Columns of the synced (Weave) bookmarks, stored in the "bookmarks" table of
 * ZircoBookmarksContentProvider.
 */
public class WeaveColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.privaria.project.browser.providers.zircobookmarkscontentprovider/bookmarks");

	public static final String _ID = "_id";

	public static final String WEAVE_ID = "weave_id";

	public static final String PARENT_ID = "parent_id";

	public static final String TITLE = "title";

	public static final String URL = "url";

	// BookmarkCursorAdapter 按名称读取 "folder"，大于 0 表示文件夹
	public static final String FOLDER = "folder";

}
