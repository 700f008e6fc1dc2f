package com.privaria.project.browser.ui.activities;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.privaria.project.browser.providers.BookmarksProviderHelper;

// Url bar suggestions: history, bookmarks and, with Weave on, synced bookmarks matching the typed text
class UrlFilterQueryProvider implements android.widget.FilterQueryProvider {
    final MainActivity activity;

    UrlFilterQueryProvider(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Runs on the filter thread. Nothing typed gives no suggestions.
        if (constraint == null || constraint.length() == 0)
            return null;
        return BookmarksProviderHelper.getUrlSuggestions(activity.getContentResolver(), constraint.toString(),
                PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREFERENCE_USE_WEAVE", false));
    }
}
