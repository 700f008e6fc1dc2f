/*
 * Bookmarks menu entry: it closes the popup menu, then opens the bookmarks and history screen with
 * argument 0; the history entry passes 1.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuBookmarkClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuBookmarkClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openBookmarksHistory(0);
    }
}
