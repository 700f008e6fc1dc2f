/*
 * Lists the locally stored Weave bookmarks one folder level at a time through a cursor adapter,
 * and refetches them through a background sync. The folders list is the only navigation state:
 * refreshList reads its last entry as the parent id and all its titles as the path text. The back
 * button, the clear entry and the end of a sync change it and then call refreshList, while
 * reloadBookmarks clears it up front. startSync and reloadBookmarks each replace progressDialog
 * with a new dialog. WeaveSyncTask hands its outcome back to the UI thread in onPostExecute as one
 * of three result codes.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.adapters.BookmarkCursorAdapter;
import com.privaria.project.browser.model.items.WeaveBookmarkItem;
import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.providers.WeaveClient;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weave tab of BookmarksHistoryActivity: the synced bookmarks, browsed folder by folder from
 * the root. folders is the path of opened folders; the navigation bar shows it and its back
 * button goes one level up. Sync (startSync, cancellable) and refresh (reloadBookmarks) fetch the
 * records from the Weave server set up in WeavePreferencesActivity.
 */
public class WeaveBookmarksListActivity extends Activity {

    // 菜单项
    private static final int MENU_SYNC = 1;
    /**
     * Menu item ids matched in onOptionsItemSelected; both items are in group 0 with order 0.
     */
    private static final int MENU_CLEAR = 2;

    // 同步结果
    private static final int SYNC_OK = 0;
    /**
     * Result codes from WeaveSyncTask.doInBackground; showSyncError picks the authentication
     * message for SYNC_AUTH_FAILED and the general message for every other failure.
     */
    private static final int SYNC_AUTH_FAILED = 1;
    private static final int SYNC_FAILED = 2;

    /**
     * Progress message resource names, indexed by the step number passed to onStep, so valid steps
     * are 0 to 3; any other index throws ArrayIndexOutOfBoundsException in onProgressUpdate.
     */
    private static final String[] STEP_NAMES = { "browser_WeaveSync_Connecting", "browser_WeaveSync_GettingData",
            "browser_WeaveSync_ReadingData", "browser_WeaveSync_WrittingData" };

    /**
     * Set at the start of onCreate; resId passes it to ApplicationUtils.getResId, so no resource
     * lookup can come before it.
     */
    String packageName;

    /**
     * Shown by startSync or reloadBookmarks and dismissed in onPostExecute; each show replaces the
     * reference.
     */
    ProgressDialog progressDialog;

    /**
     * Opened folders from the root down to the current one, as WeaveBookmarkItem entries; empty
     * means the root. The list is raw, so entries are cast when read.
     */
    List folders = new ArrayList();

    /**
     * Set by startSync to the running WeaveSyncTask; the reference is kept after the task ends.
     */
    AsyncTask loadTask;

    private LinearLayout navigationView;
    private TextView navigationText;
    private ListView listView;
    private View emptyView;
    private View emptyFolderView;
    /**
     * refreshList swaps its cursor, and onDestroy releases it.
     */
    private BookmarkCursorAdapter adapter;

    /**
     * Looks up a resource id by type and name for packageName through ApplicationUtils and unboxes
     * the Integer it returns.
     */
    private int resId(String type, String name) {
        return ApplicationUtils.getResId(type, name, packageName).intValue();
    }

    /**
     * The order matters: packageName must be set before the first resId call, and every view and
     * the adapter must exist before refreshList runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(resId("layout", "browser_weave_bookmarks_list_activity"));

        navigationView = (LinearLayout) findViewById(resId("id", "browser_WeaveBookmarksNavigationView"));
        navigationText = (TextView) findViewById(resId("id", "browser_WeaveBookmarksNavigationText"));
        ImageButton navigationBack = (ImageButton) findViewById(resId("id", "browser_WeaveBookmarksNavigationBack"));
        // Pops the deepest opened folder and redraws; at the root the click does nothing.
        navigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回上一级文件夹
                if (!folders.isEmpty()) {
                    folders.remove(folders.size() - 1);
                    refreshList();
                }
            }
        });
        ImageButton navigationRefresh = (ImageButton) findViewById(resId("id", "browser_WeaveBookmarksNavigationRefresh"));
        navigationRefresh.setOnClickListener(new BookmarksRefreshClickListener(this));

        listView = (ListView) findViewById(resId("id", "browser_WeaveBookmarksList"));
        emptyView = findViewById(resId("id", "browser_WeaveBookmarksEmptyView"));
        emptyFolderView = findViewById(resId("id", "browser_WeaveBookmarksEmptyFolderView"));

        // Both buttons sit inside emptyView, so they can only be reached while the root shows no
        // bookmarks.
        findViewById(resId("id", "browser_WeaveBookmarksEmptyViewSetupButton")).setOnClickListener(new OpenWeavePreferencesListener(this));
        findViewById(resId("id", "browser_WeaveBookmarksEmptyViewSyncButton")).setOnClickListener(new WeaveBookmarksButtonListener(this));

        // The columns title and url fill the row's title and url views, paired by position.
        String[] from = { "title", "url" };
        int[] to = { resId("id", "browser_BookmarkRow_Title"), resId("id", "browser_BookmarkRow_Url") };
        // The adapter starts with no cursor; refreshList supplies the first one.
        adapter = new BookmarkCursorAdapter(this, resId("layout", "browser_weave_bookmark_row"), null, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WeaveBookmarkItemClickListener(this));

        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the current cursor, so no query stays open after the activity is
        // gone.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * Shows the records of the last opened folder (the root when folders is empty). With nothing
     * synced the empty view (Setup, Sync) shows; an empty folder shows its own text.
     */
    void refreshList() {
        // The root id when no folder is open; otherwise the Weave id of the deepest folder, e.g.
        // with folders [A, B] the list shows B's children.
        String parentId = folders.isEmpty() ? WeaveClient.ROOT_ID
                : ((WeaveBookmarkItem) folders.get(folders.size() - 1)).getWeaveId();
        Cursor cursor = BookmarksProviderHelper.getWeaveBookmarksByParentId(getContentResolver(), parentId);
        // changeCursor closes the previous cursor, so each refresh releases the last query.
        adapter.changeCursor(cursor);

        // Path text is the root name followed by each title after " > ", e.g. root name, A, B
        // gives "root name > A > B".
        StringBuilder path = new StringBuilder(getString(resId("string", "browser_WeaveBookmarksListActivity_WeaveRootFolder")));
        for (int i = 0; i < folders.size(); i++)
            path.append(" > ").append(((WeaveBookmarkItem) folders.get(i)).getTitle());
        navigationText.setText(path.toString());

        // Nothing synced: the empty view with its Setup and Sync buttons takes the whole tab.
        boolean empty = cursor == null || cursor.getCount() == 0;
        navigationView.setVisibility(empty && folders.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty && folders.isEmpty() ? View.VISIBLE : View.GONE);
        // An open but empty folder keeps the navigation bar, so the back button stays usable, and
        // shows emptyFolderView instead of emptyView.
        emptyFolderView.setVisibility(empty && !folders.isEmpty() ? View.VISIBLE : View.GONE);
        // A null cursor counts as empty and hides the list.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Syncs on a worker thread behind a cancellable progress dialog that shows the steps;
     * cancelling the dialog cancels loadTask (WeaveSyncCancelListener).
     */
    void startSync() {
        // Indeterminate and cancelable; it opens on the Connecting text, so a message shows before
        // the first step arrives.
        progressDialog = ProgressDialog.show(this, getString(resId("string", "browser_WeaveSync_SyncTitle")),
                getString(resId("string", "browser_WeaveSync_Connecting")), true, true, new WeaveSyncCancelListener(this));
        // execute runs doInBackground off the UI thread; the task is kept in loadTask so that it
        // can be cancelled.
        loadTask = new WeaveSyncTask().execute();
    }

    /**
     * The same sync from the refresh button, through BookmarkLoaderRunnable. Called on the UI
     * thread: the runnable's handler is bound to the calling thread.
     */
    void reloadBookmarks() {
        // Unlike startSync, this dialog can't be cancelled and has no cancel listener.
        progressDialog = ProgressDialog.show(this, getString(resId("string", "browser_WeaveSync_SyncTitle")),
                getString(resId("string", "browser_Commons_PleaseWait")), true, false);
        // The path goes back to the root before the data is reloaded, so no stale folder stays in
        // it.
        folders.clear();
        // The runnable is only constructed here and is not kept.
        new BookmarkLoaderRunnable(this);
    }

    /**
     * Any code other than SYNC_AUTH_FAILED gets the general failure text; the OK button has no
     * listener and only closes the dialog.
     */
    private void showSyncError(int result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(resId("string", "browser_Errors_WeaveSyncFailedTitle"));
        builder.setMessage(resId("string", result == SYNC_AUTH_FAILED
                ? "browser_Errors_WeaveAuthFailedMessage" : "browser_Errors_WeaveSyncFailedMessage"));
        builder.setPositiveButton(resId("string", "browser_Commons_Ok"), null);
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SYNC, 0, resId("string", "browser_WeaveBookmarksListActivity_MenuSync"))
                .setIcon(resId("drawable", "browser_ic_menu_sync"));
        menu.add(0, MENU_CLEAR, 0, resId("string", "browser_WeaveBookmarksListActivity_MenuClear"))
                .setIcon(resId("drawable", "browser_ic_menu_delete"));
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_SYNC:
            startSync();
            return true;
        case MENU_CLEAR:
            // Deletes the stored Weave bookmarks, then jumps back to the root and redraws.
            BookmarksProviderHelper.clearWeaveBookmarks(getContentResolver());
            folders.clear();
            refreshList();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // Weave sync task: publishes the four steps, stops before writing once cancelled
    private class WeaveSyncTask extends AsyncTask implements WeaveClient.StepListener {

        /**
         * Runs on a worker thread; WeaveClient reads its settings from the default shared
         * preferences and reports its steps to this task. An authentication failure is kept apart
         * from every other exception, which is printed and mapped to SYNC_FAILED.
         */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                new WeaveClient(PreferenceManager.getDefaultSharedPreferences(WeaveBookmarksListActivity.this))
                        .sync(getContentResolver(), this);
                return Integer.valueOf(SYNC_OK);
            } catch (WeaveClient.AuthFailedException e) {
                return Integer.valueOf(SYNC_AUTH_FAILED);
            } catch (Exception e) {
                e.printStackTrace();
                return Integer.valueOf(SYNC_FAILED);
            }
        }

        @Override
        public boolean onStep(int step) {
            // Returns false once the task is cancelled so the client can stop; otherwise the step
            // is passed on to onProgressUpdate on the UI thread.
            if (isCancelled())
                return false;
            publishProgress(Integer.valueOf(step));
            return true;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // The step number indexes STEP_NAMES, e.g. step 2 shows browser_WeaveSync_ReadingData.
            progressDialog.setMessage(getString(resId("string", STEP_NAMES[((Integer) values[0]).intValue()])));
        }

        /**
         * Runs on the UI thread only for a task that was not cancelled; a cancelled AsyncTask gets
         * onCancelled instead, so no refresh or error follows a cancel.
         */
        @Override
        protected void onPostExecute(Object result) {
            progressDialog.dismiss();
            // Even after a failure the view goes back to the root and is redrawn, so the list
            // matches what is stored.
            folders.clear();
            refreshList();
            if (((Integer) result).intValue() != SYNC_OK)
                showSyncError(((Integer) result).intValue());
        }
    }
}
