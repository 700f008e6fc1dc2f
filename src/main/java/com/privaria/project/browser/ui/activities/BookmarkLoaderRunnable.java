/*
 * The constructor starts a background thread that refreshes the Weave bookmarks and then signals
 * BookmarkLoaderHandler, which dismisses the dialog and refreshes the list.
 */
package com.privaria.project.browser.ui.activities;

import android.os.Handler;

import com.privaria.project.browser.providers.BookmarksProviderHelper;

class BookmarkLoaderRunnable implements Runnable {
    final WeaveBookmarksListActivity activity;

    public BookmarkLoaderRunnable(WeaveBookmarksListActivity activity) {
        this.activity = activity;
        // The handler is created before the thread starts, so run never finds it null.
        handler = new BookmarkLoaderHandler(this);
        (new Thread(this)).start();
    }

    @Override
    public void run() {
        BookmarksProviderHelper.updateWeaveBookmarks(this.activity.getContentResolver());
        handler.sendEmptyMessage(0);
    }

    private Handler handler;
}
