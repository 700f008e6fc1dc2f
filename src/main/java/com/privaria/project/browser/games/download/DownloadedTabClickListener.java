/*
 * Switches DownloadActivity to the downloaded tab on click, setting focusIndex to 1 and making the
 * list view non-focusable before showDownloadedTab runs.
 */
package com.privaria.project.browser.games.download;

import android.view.View;

class DownloadedTabClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    DownloadedTabClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.focusIndex = 1;
        activity.listView.setFocusable(false);
        activity.showDownloadedTab();
    }
}
