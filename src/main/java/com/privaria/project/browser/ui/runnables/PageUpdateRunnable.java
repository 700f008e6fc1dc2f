/*
 * Holds one page's title, URL and original URL and writes them as one history entry through the
 * activity's content resolver.
 */
package com.privaria.project.browser.ui.runnables;

import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.ui.activities.MainActivity;

/**
 * Records a visited page in the history, off the main thread.
 */
public class PageUpdateRunnable implements Runnable {

	private MainActivity activity;
	private String title;
	private String url;
	private String originalUrl;

	public PageUpdateRunnable(MainActivity activity, String title, String url, String originalUrl) {
		this.activity = activity;
		this.title = title;
		this.url = url;
		this.originalUrl = originalUrl;
	}

	@Override
	public void run() {
		// The three values were captured in the constructor, so the entry describes the page as it
		// was then, even if the tab has since moved on.
		BookmarksProviderHelper.updateHistory(activity.getContentResolver(), title, url, originalUrl);
	}
}
