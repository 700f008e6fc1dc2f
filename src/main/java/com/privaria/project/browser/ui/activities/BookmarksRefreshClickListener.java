/*
 * Forwards a click on the Weave bookmarks refresh control to
 * WeaveBookmarksListActivity.reloadBookmarks. The clicked view is not read.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

// WeaveBookmarksListActivity ref click listener
class BookmarksRefreshClickListener implements android.view.View.OnClickListener {
    final WeaveBookmarksListActivity activity;

    BookmarksRefreshClickListener(WeaveBookmarksListActivity weavebookmarkslistactivity) {
        activity = weavebookmarkslistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.reloadBookmarks();
    }
}
