/*
 * Keeps app-wide data: the white list and mobile-view list come from LinkDatabase on first request
 * and stay until cleared, while the download item list, task list and SharedPreferences are only
 * held for other code to set and read. Only removeItem and removeCompleted are synchronized; the
 * loaders, setters and clear methods are not.
 */
package com.privaria.project.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privaria.project.browser.gamedb.LinkDatabase;
import com.privaria.project.browser.gamedb.download.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide single instance from getInstance; holds the lazily loaded ad-block white list and
 * mobile-view list plus a shared download item list.
 */
public final class BrowserCache {

	private SharedPreferences preferences = null;
	private List tasks = null;
	private List whiteList = null;
	private List mobileViewList = null;
	/**
	 * Starts empty rather than null, so getItems never returns null; removeCompleted later swaps
	 * in a new list.
	 */
	private List items = new ArrayList();

	public static BrowserCache getInstance() {
		return BrowserCacheHolder.INSTANCE;
	}

	BrowserCache() {
	}

	/**
	 * Queried from LinkDatabase only on the first call, or after clearWhiteList; every caller
	 * then gets the same list object.
	 */
	public List loadWhiteList(Context context) {
		if (whiteList == null) {
			LinkDatabase linkdb = new LinkDatabase(context);
			linkdb.open();
			whiteList = linkdb.queryWhiteList();
			linkdb.close();
		}
		return whiteList;
	}

	/**
	 * The int argument makes List.remove(int) delete the element at that index, e.g. 2 removes the
	 * third item.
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

	public List loadMobileViewList(Context context) {
		if (mobileViewList == null) {
			LinkDatabase linkdb = new LinkDatabase(context);
			linkdb.open();
			mobileViewList = linkdb.queryMobileViewList();
			linkdb.close();
		}
		return mobileViewList;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public List getItems() {
		return items;
	}

	public synchronized void removeCompleted() {
		// Unfinished items are copied to a new list and the old list is cleared before the swap,
		// so a list obtained earlier from getItems ends up empty, e.g. three items with one
		// finished leave that old reference with none and the field with two.
		List templist = new ArrayList();
		for (DownloadItem dowItem : (List<DownloadItem>) items) {
			if (!dowItem.isFinished()) {
				templist.add(dowItem);
			}
		}
		items.clear();
		items = templist;
	}

	public void clearWhiteList() {
		whiteList = null;
	}

	public void clearMobileViewList() {
		mobileViewList = null;
	}
}
