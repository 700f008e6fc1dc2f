/*
 * Runs on the looper of the thread that built it once BookmarkLoaderRunnable signals completion,
 * then dismisses the activity's progress dialog and refreshes its list.
 */
package com.privaria.project.browser.ui.activities;

import android.os.Handler;
import android.os.Message;

class BookmarkLoaderHandler extends Handler {
    final BookmarkLoaderRunnable loader;

    BookmarkLoaderHandler(BookmarkLoaderRunnable bookmarkloaderrunnable) {
        loader = bookmarkloaderrunnable;
    }

    @Override
    public void handleMessage(Message message) {
        loader.activity.progressDialog.dismiss();
        loader.activity.refreshList();
    }
}
