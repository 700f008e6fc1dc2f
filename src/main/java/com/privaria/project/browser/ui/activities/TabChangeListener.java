package com.privaria.project.browser.ui.activities;

import com.privaria.project.browser.utils.ApplicationUtils;

// BookmarksHistoryActivity tab change listener: the window title follows the tab
class TabChangeListener implements android.widget.TabHost.OnTabChangeListener {
    final BookmarksHistoryActivity activity;

    TabChangeListener(BookmarksHistoryActivity bookmarkshistoryactivity) {
        activity = bookmarkshistoryactivity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab ids are those given to newTabSpec: "bookmarks", "history" and "weave".
        String title;
        if ("history".equals(tabId))
            title = "browser_HistoryListActivity_Title";
        else if ("weave".equals(tabId))
            title = "browser_WeaveBookmarksListActivity_Title";
        else
            title = "browser_BookmarksListActivity_Title";
        activity.setTitle(ApplicationUtils.getResId("string", title, activity.packageName).intValue());
    }
}
