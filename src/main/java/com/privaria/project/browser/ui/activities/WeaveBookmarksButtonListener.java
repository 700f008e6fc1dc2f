/*
 * Forwards a click on the Weave sync button to WeaveBookmarksListActivity.startSync. The clicked
 * view is not read.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

// Weave sync refresh button listener
class WeaveBookmarksButtonListener implements android.view.View.OnClickListener {
    final WeaveBookmarksListActivity activity;

    WeaveBookmarksButtonListener(WeaveBookmarksListActivity weavebookmarkslistactivity) {
        activity = weavebookmarkslistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.startSync();
    }
}
