package com.privaria.project.browser.model.items;

/**
 * One synced (Weave) record: a folder or a bookmark. weaveId is the record's id on the sync
 * server; the records inside a folder name it as their parent.
 */
public class WeaveBookmarkItem {

	private String title;

	private String url;

	private boolean folder;

	private String weaveId;

	public WeaveBookmarkItem(String title, String url, String weaveId, boolean folder) {
		this.title = title;
		this.url = url;
		this.weaveId = weaveId;
		this.folder = folder;
	}

	public String getTitle() {
		return title;
	}

	// 文件夹没有 URL, 为 null
	public String getUrl() {
		return url;
	}

	public boolean isFolder() {
		return folder;
	}

	public String getWeaveId() {
		return weaveId;
	}
}
