package com.privaria.project.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privaria.project.browser.gamedb.LinkDatabase;
import com.privaria.project.browser.gamedb.download.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide single instance from getInstance; holds lazily loaded link and history lists plus a
 * shared download item list.
 */
public final class BrowserCache {

	private SharedPreferences preferences = null;
	private List tasks = null;
	private List cachedList = null;
	private List cachedHistory = null;
	private List items = new ArrayList();

	public static BrowserCache getInstance() {
		return BrowserCacheHolder.INSTANCE;
	}

	BrowserCache() {
	}

	/**
	 * Queried from LinkDatabase only on the first call, or after clearCachedList; every caller
	 * then gets the same list object.
	 */
	public List loadCachedList(Context context) {
		if (cachedList == null) {
			LinkDatabase linkdb = new LinkDatabase(context);
			linkdb.open();
			cachedList = linkdb.queryLinks();
			linkdb.close();
		}
		return cachedList;
	}

	/**
	 * The int goes to List.remove(int), so it is a position in items and not a matched value; an
	 * out-of-range position throws.
	 */
	public synchronized void removeItem(int task_id) {
		Log.d("------------", "--------------");
		items.remove(task_id);
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public void setTasks(List tasks) {
		this.tasks = tasks;
	}

	public List getTasks() {
		return tasks;
	}

	public List loadCachedHistory(Context context) {
		if (cachedHistory == null) {
			LinkDatabase linkdb = new LinkDatabase(context);
			linkdb.open();
			cachedHistory = linkdb.queryHistory();
			linkdb.close();
		}
		return cachedHistory;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public List getItems() {
		return items;
	}

	/**
	 * Replaces items with a new list of unfinished entries. The old list is cleared first, so a
	 * reference taken earlier from getItems ends up empty.
	 */
	public synchronized void removeCompleted() {
		List templist = new ArrayList();
		for (DownloadItem dowItem : (List<DownloadItem>) items) {
			if (!dowItem.isFinished()) {
				templist.add(dowItem);
			}
		}
		items.clear();
		items = templist;
	}

	public void clearCachedList() {
		cachedList = null;
	}

	public void clearCachedHistory() {
		cachedHistory = null;
	}
}
