/*
 * Add-bookmark menu entry: it closes MainActivity's shared popup menu first, then calls
 * openBookmarkEditor, as the other menu listeners here do.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuAddBookmarkClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuAddBookmarkClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openBookmarkEditor();
    }
}
