/*
 * Toggles the bookmark flag of a history entry when its checkbox changes. The entry id comes from
 * the button's tag, the provider is updated, and a short toast reports the new state. The toast
 * strings are resolved by name at runtime through ApplicationUtils.getResId against the activity's
 * package.
 */
package com.privaria.project.browser.ui.activities;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.utils.ApplicationUtils;

class HistoryBookmarkCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final HistoryListActivity activity;

    HistoryBookmarkCheckedListener(HistoryListActivity historylistactivity) {
        activity = historylistactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must hold the entry's Long id, because unboxing a null tag throws.
        long id = (Long) buttonView.getTag();
        BookmarksProviderHelper.setAsBookmark(activity.getContentResolver(), id, isChecked);
        // The toast reports the new state.
        if (isChecked)
            Toast.makeText(activity, ApplicationUtils.getResId("string", "browser_HistoryListActivity_BookmarkAdded", activity.packageName).intValue(), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity, ApplicationUtils.getResId("string", "browser_HistoryListActivity_BookmarkRemoved", activity.packageName).intValue(), Toast.LENGTH_SHORT).show();
    }
}
