/*
 * Turns a tap on a bookmark row into an activity result. The URL of the matching bookmark, or the
 * home page when none matches, goes into a result intent that asks for the same tab, and the
 * bookmarks screen then finishes so its caller can open that URL.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.project.browser.model.items.BookmarkItem;
import com.privaria.project.browser.providers.BookmarksProviderHelper;

// Listview item click listener
class BookmarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BookmarksListActivity activity;

    BookmarkItemClickListener(BookmarksListActivity bookmarkslistactivity) {
        activity = bookmarkslistactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID_NEW_TAB", false);
        // The adapter row id is used as the bookmark id.
        BookmarkItem bookmark = BookmarksProviderHelper.getBookmarkById(activity.getContentResolver(), id);

        if (bookmark != null) {
            intent.putExtra("EXTRA_ID_URL", bookmark.getUrl());
            // When hosted inside a parent activity, the parent carries the result.
            if (activity.getParent() != null)
                activity.getParent().setResult(Activity.RESULT_OK, intent);
            else
                activity.setResult(Activity.RESULT_OK, intent);
        } else {
            // With no matching bookmark the result falls back to the GeneralHomePage preference,
            // or to about:start when that preference is unset.
            intent.putExtra("EXTRA_ID_URL", PreferenceManager.getDefaultSharedPreferences(activity).getString("GeneralHomePage",
                    "about:start"));
            if (activity.getParent() != null)
                activity.getParent().setResult(Activity.RESULT_OK, intent);
            else
                activity.setResult(Activity.RESULT_OK, intent);
        }

        // Both branches set the result before this finish, so the caller always receives a URL.
        activity.finish();
    }
}
