/*
 * Opens the Weave preferences screen from the Weave bookmarks list with an explicit intent. No
 * result is requested, so the list is not told when that screen closes.
 */
package com.privaria.project.browser.ui.activities;

import android.content.Intent;
import android.view.View;

import com.privaria.project.browser.ui.activities.preferences.WeavePreferencesActivity;

// WeaveBookmarksListActivity Preferences click listener
class OpenWeavePreferencesListener implements android.view.View.OnClickListener {
    final WeaveBookmarksListActivity activity;

    OpenWeavePreferencesListener(WeaveBookmarksListActivity weavebookmarkslistactivity) {
        activity = weavebookmarkslistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, WeavePreferencesActivity.class));
    }
}
