package com.privaria.project.browser.model.items;

/**
 * One bookmark (or history row) of the bookmarks store: its title and URL.
 */
public class BookmarkItem {

	private String title;

	private String url;

	public BookmarkItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
