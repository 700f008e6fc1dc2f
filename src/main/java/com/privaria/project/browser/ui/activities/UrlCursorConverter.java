package com.privaria.project.browser.ui.activities;

import android.database.Cursor;

// Url bar suggestions: the chosen row puts its URL in the bar
class UrlCursorConverter implements android.widget.SimpleCursorAdapter.CursorToStringConverter {
    final MainActivity activity;

    UrlCursorConverter(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL"));
    }
}
