/*
 * When the sync dialog is cancelled, for example with the back key, this calls cancel(true) on the
 * activity's loadTask.
 */
package com.privaria.project.browser.ui.activities;

import android.content.DialogInterface;

class WeaveSyncCancelListener implements android.content.DialogInterface.OnCancelListener {
    final WeaveBookmarksListActivity activity;

    WeaveSyncCancelListener(WeaveBookmarksListActivity weavebookmarkslistactivity) {
        activity = weavebookmarkslistactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        activity.loadTask.cancel(true);
    }
}
