/*
 * Download menu entry: it closes MainActivity's popup menu, then calls openDownloads on the
 * activity to show the downloads.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuDownloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuDownloadClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openDownloads();
    }
}
