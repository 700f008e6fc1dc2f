package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.project.browser.model.items.WeaveBookmarkItem;
import com.privaria.project.browser.providers.BookmarksProviderHelper;

// Listview item click listener
class WeaveBookmarkItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final WeaveBookmarksListActivity activity;

    WeaveBookmarkItemClickListener(WeaveBookmarksListActivity weavebookmarkslistactivity) {
        activity = weavebookmarkslistactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // The adapter row id is used as the bookmark id. If no row matches, the click does
        // nothing.
        WeaveBookmarkItem item = BookmarksProviderHelper.getWeaveBookmarkById(activity.getContentResolver(), id);

        if (item != null) {
            if (item.isFolder()) {
                // A folder is pushed onto the folder list and the list is redrawn, which moves
                // navigation one level deeper.
                activity.folders.add(item);
                activity.refreshList();
            } else {
                String url = item.getUrl();

                // A bookmark without a URL is ignored and the activity stays open.
                if (url != null) {
                    Intent intent = new Intent();

                    intent.putExtra("EXTRA_ID_NEW_TAB", false);
                    intent.putExtra("EXTRA_ID_URL", url);

                    // When hosted inside a parent activity, the parent carries the result.
                    if (activity.getParent() != null)
                        activity.getParent().setResult(Activity.RESULT_OK, intent);
                    else
                        activity.setResult(Activity.RESULT_OK, intent);

                    activity.finish();
                }
            }
        }
    }
}
