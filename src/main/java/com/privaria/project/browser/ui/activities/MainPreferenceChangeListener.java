/*
 * Each preference change reported to this listener makes MainActivity reapply its preferences;
 * only a change to PREFERENCE_BOOKMARKS_DATABASE also reloads the bookmark database.
 */
package com.privaria.project.browser.ui.activities;

import android.content.SharedPreferences;

class MainPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    MainPreferenceChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        activity.applyPreferences();
        if ("PREFERENCE_BOOKMARKS_DATABASE".equals(s))
            activity.loadBookmarkDatabase();
    }
}
