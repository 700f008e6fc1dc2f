package com.privaria.project.browser.ui.activities;

import android.view.View;

class ToolbarClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    ToolbarClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        // The bookmark button opens the bookmarks tab (0) of the bookmarks/history screen.
        activity.openBookmarksHistory(0);
    }
}
