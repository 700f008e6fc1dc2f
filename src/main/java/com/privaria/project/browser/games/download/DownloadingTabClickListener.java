/*
 * Switches DownloadActivity to the downloading tab on click, setting focusIndex to 2 and making
 * the list view focusable before showDownloadingTab runs.
 */
package com.privaria.project.browser.games.download;

import android.view.View;

class DownloadingTabClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    DownloadingTabClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.focusIndex = 2;
        activity.listView.setFocusable(true);
        activity.showDownloadingTab();
    }
}
