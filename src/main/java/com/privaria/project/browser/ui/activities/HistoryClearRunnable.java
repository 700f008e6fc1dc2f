package com.privaria.project.browser.ui.activities;

import android.os.Handler;

import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.ui.components.CustomWebView;

import java.util.Iterator;

class HistoryClearRunnable implements Runnable {
    final HistoryListActivity activity;

    /**
     * The handler is created on the constructing thread before the worker starts, so the
     * completion message is handled on that thread.
     */
    public HistoryClearRunnable(HistoryListActivity activity) {
        this.activity = activity;
        handler = new HistoryClearHandler(this);
        (new Thread(this)).start();
    }

    @Override
    public void run() {
        // Clears the stored records, then the back/forward history of every cached CustomWebView.
        // WebView methods run on the UI thread, so each clear is posted there, ahead of the
        // completion message.
        BookmarksProviderHelper.clearHistoryAndOrBookmarks(this.activity.getContentResolver(), true, false);
        Iterator iterator = BrowserCache.getInstance().getTasks().iterator();
        // The loop ends only when the iterator is exhausted, so the completion message is sent
        // exactly once.
        do {
            if (!iterator.hasNext()) {
                handler.sendEmptyMessage(0);
                return;
            }
            final CustomWebView webView = (CustomWebView) iterator.next();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    webView.clearHistory();
                }
            });
        } while (true);
    }

    private Handler handler;
}
