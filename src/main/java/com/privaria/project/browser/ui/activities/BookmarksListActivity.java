/*
 * Shows the bookmarks through a BookmarkCursorAdapter whose cursor comes from
 * BookmarksProviderHelper.getBookmarks. The list is queried again on every onResume, after each
 * sort change and after each delete, so changes made in EditBookmarkActivity appear when this
 * screen comes back to the front. The sort mode lives in the default shared preferences under
 * BookmarksSortMode and is read each time the list is queried. Long-press actions look the
 * bookmark up again by the row's provider id. Results for the calling screen go to the parent
 * activity when there is one, otherwise to this activity, and the screen then finishes.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.project.browser.adapters.BookmarkCursorAdapter;
import com.privaria.project.browser.model.items.BookmarkItem;
import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The bookmarks tab of BookmarksHistoryActivity: the stored bookmarks, sorted alphabetically or
 * by date. A tap returns the bookmark's URL (BookmarkItemClickListener); the long-press menu opens
 * it in a new tab, edits, deletes or copies it; the options menu adds a bookmark or changes the
 * sort mode.
 */
public class BookmarksListActivity extends Activity {

    // 菜单项
    private static final int MENU_ADD_BOOKMARK = 1;
    private static final int MENU_SORT_MODE = 2;
    /**
     * Context menu ids (11 to 14) differ from the options menu ids (1 and 2);
     * onOptionsItemSelected and onContextItemSelected each match only their own set and hand any
     * other id to super.
     */
    private static final int MENU_OPEN_IN_TAB = 11;
    private static final int MENU_EDIT_BOOKMARK = 12;
    private static final int MENU_DELETE_BOOKMARK = 13;
    private static final int MENU_COPY_URL = 14;

    /**
     * Set once in onCreate and passed to every ApplicationUtils.getResId call, which takes a
     * resource type, a resource name and this package name.
     */
    String packageName;

    private ListView listView;

    /**
     * Holds no cursor until refreshList gives it one from onResume; onDestroy takes the cursor
     * away again.
     */
    private BookmarkCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_list_activity", packageName).intValue());

        listView = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_List", packageName).intValue());
        listView.setEmptyView(findViewById(ApplicationUtils.getResId("id", "browser_BookmarksListActivity_EmptyTextView", packageName).intValue()));

        // Paired by position with the view ids below: the title column goes to
        // browser_BookmarkRow_Title and the url column to browser_BookmarkRow_Url.
        String[] from = { "title", "url" };
        int[] to = { ApplicationUtils.getResId("id", "browser_BookmarkRow_Title", packageName).intValue(),
                ApplicationUtils.getResId("id", "browser_BookmarkRow_Url", packageName).intValue() };
        // Built with a null cursor because onResume, which follows onCreate, runs the first query.
        adapter = new BookmarkCursorAdapter(this, ApplicationUtils.getResId("layout", "browser_bookmark_row", packageName).intValue(),
                null, from, to);
        listView.setAdapter(adapter);
        // The adapter's row id is the provider _id, which the listener looks the bookmark up by.
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));
        // A long-press opens the menu built in onCreateContextMenu; the menu info it passes along
        // carries the row id that both context handlers read.
        registerForContextMenu(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after the bookmark editor closes, so an added or edited bookmark shows.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Detaching the cursor closes it, so the last query result is not left open after the
        // screen is gone.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private int getSortMode() {
        // Falls back to SORT_ALPHA before any mode has been chosen; otherwise it returns the list
        // position that chooseSortMode last stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("BookmarksSortMode", BookmarksProviderHelper.SORT_ALPHA);
    }

    void refreshList() {
        // changeCursor closes the previous cursor.
        Cursor cursor = BookmarksProviderHelper.getBookmarks(getContentResolver(), getSortMode());
        adapter.changeCursor(cursor);
    }

    /**
     * An id of -1 with a null title and URL opens the editor empty, for a new bookmark; a real id
     * opens it filled in with that bookmark. It is started without waiting for a result, because
     * onResume refreshes the list when the editor closes.
     */
    private void openBookmarkEditor(long id, String title, String url) {
        Intent intent = new Intent(this, EditBookmarkActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_ID", id);
        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", title);
        intent.putExtra("EXTRA_ID_BOOKMARK_URL", url);
        startActivity(intent);
    }

    /**
     * The position of each entry is the stored sort mode: picking the first entry stores 0 and
     * picking the second stores 1, and getSortMode's value preselects the entry at that position.
     * Reordering this array changes which mode each stored value means to getBookmarks.
     */
    private void chooseSortMode() {
        String[] modes = { getString(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_AlphaSortMode", packageName).intValue()),
                getString(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_RecentSortMode", packageName).intValue()) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuSortMode", packageName).intValue());
        builder.setSingleChoiceItems(modes, getSortMode(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit writes the mode before refreshList reads it back through getSortMode.
                PreferenceManager.getDefaultSharedPreferences(BookmarksListActivity.this).edit()
                        .putInt("BookmarksSortMode", which).commit();
                dialog.dismiss();
                refreshList();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ADD_BOOKMARK, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuAddBookmark", packageName).intValue())
                .setIcon(ApplicationUtils.getResId("drawable", "browser_ic_menu_add_bookmark", packageName).intValue());
        menu.add(0, MENU_SORT_MODE, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuSortMode", packageName).intValue())
                .setIcon(ApplicationUtils.getResId("drawable", "browser_ic_menu_sort", packageName).intValue());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ADD_BOOKMARK:
            openBookmarkEditor(-1, null, null);
            return true;
        case MENU_SORT_MODE:
            chooseSortMode();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The bookmark is read again by its id. If it no longer exists, the menu still opens, only
        // without a header title.
        long id = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
        BookmarkItem bookmark = BookmarksProviderHelper.getBookmarkById(getContentResolver(), id);
        if (bookmark != null)
            menu.setHeaderTitle(bookmark.getTitle());
        menu.add(0, MENU_OPEN_IN_TAB, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuOpenInTab", packageName).intValue());
        menu.add(0, MENU_EDIT_BOOKMARK, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuEditBookmark", packageName).intValue());
        menu.add(0, MENU_COPY_URL, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksHistoryActivity_MenuCopyLinkUrl", packageName).intValue());
        menu.add(0, MENU_DELETE_BOOKMARK, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksListActivity_MenuDeleteBookmark", packageName).intValue());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Read again here too, so each action uses the stored title and URL. If the bookmark was
        // deleted after the menu opened, every action falls through to super and does nothing
        // here.
        long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        BookmarkItem bookmark = BookmarksProviderHelper.getBookmarkById(getContentResolver(), id);
        if (bookmark == null)
            return super.onContextItemSelected(item);

        switch (item.getItemId()) {
        case MENU_OPEN_IN_TAB:
            // Same result shape as HistoryListActivity.returnUrl with newTab set to true.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_ID_NEW_TAB", true);
            intent.putExtra("EXTRA_ID_URL", bookmark.getUrl());
            // Inside the tab screen the parent carries the result.
            if (getParent() != null)
                getParent().setResult(RESULT_OK, intent);
            else
                setResult(RESULT_OK, intent);
            finish();
            return true;
        case MENU_EDIT_BOOKMARK:
            // The editor gets the stored values together with the id, so it opens filled in and
            // saves back under the same id.
            openBookmarkEditor(id, bookmark.getTitle(), bookmark.getUrl());
            return true;
        case MENU_COPY_URL:
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(bookmark.getUrl());
            Toast.makeText(this, ApplicationUtils.getResId("string", "browser_Commons_UrlCopyToastMessage", packageName).intValue(),
                    Toast.LENGTH_SHORT).show();
            return true;
        case MENU_DELETE_BOOKMARK:
            // A context menu action does not cause onResume to run, so the list is queried again
            // here for the deleted row to disappear.
            BookmarksProviderHelper.deleteBookmark(getContentResolver(), id);
            refreshList();
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }
}
