/*
 * History menu entry: it closes the popup menu, then opens the same screen as the bookmarks entry,
 * but with argument 1.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuHistoryClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuHistoryClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openBookmarksHistory(1);
    }
}
