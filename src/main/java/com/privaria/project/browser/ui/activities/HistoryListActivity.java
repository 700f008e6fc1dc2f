/*
 * Reads every history row through BookmarksProviderHelper.getHistory into HistoryRow objects,
 * sorts them into date groups in refreshList, and gives those lists to the inner HistoryAdapter.
 * refreshList runs in onCreate, after a delete, and whenever the bookmarks content URI reports a
 * change. Taps and the open-in-tab item both go through returnUrl, which hands the URL back and
 * finishes the screen. Context menu actions work on the HistoryRow that the adapter holds at the
 * packed position of the long-pressed row.
 */
package com.privaria.project.browser.ui.activities;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.browser.providers.BookmarksProviderHelper;
import com.privaria.project.browser.providers.BookmarksProviderSelector;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The history tab of BookmarksHistoryActivity: visited pages grouped by date (today, yesterday,
 * last seven days, last month, older). A tap returns the page's URL; the star marks the page as a
 * bookmark (HistoryBookmarkCheckedListener); the long-press menu opens it in a new tab, deletes
 * or copies it; the options menu clears the history (HistoryClearRunnable).
 */
public class HistoryListActivity extends ExpandableListActivity {

    // 菜单项
    private static final int MENU_CLEAR_HISTORY = 1;
    private static final int MENU_OPEN_IN_TAB = 11;
    private static final int MENU_COPY_URL = 12;
    private static final int MENU_DELETE = 13;

    /**
     * Resource names of the group titles, in the same order as the starts array in refreshList:
     * index i here and index i there describe the same group.
     */
    private static final String[] GROUP_NAMES = { "browser_HistoryListActivity_Today",
            "browser_HistoryListActivity_Yesterday", "browser_HistoryListActivity_LastSevenDays",
            "browser_HistoryListActivity_LastMonth", "browser_HistoryListActivity_Older" };

    /**
     * Set in onCreate and used by every getResId call, including the ones in the adapter's
     * getChildView.
     */
    String packageName;

    /**
     * Set when clearing starts and package-visible, so HistoryClearRunnable can reach it.
     */
    ProgressDialog progressDialog;

    private HistoryAdapter adapter;

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private ContentObserver observer;

    /** One history row as read from the store. */
    private static class HistoryRow {
        long id;
        String title;
        String url;
        /**
         * True only when the stored bookmark column is 1; the star in getChildView shows this
         * value.
         */
        boolean bookmark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        adapter = new HistoryAdapter();
        setListAdapter(adapter);
        registerForContextMenu(getExpandableListView());
        // A star written to the store (or a cleared history) is read back, so a row bound again
        // shows the stored state.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                refreshList();
            }
        };
        // Registered with descendants included, so changes notified on any URI below the bookmarks
        // URI also trigger a refresh. The Handler, created on the main thread in onCreate, runs
        // onChange there, where changing the adapter is allowed.
        getContentResolver().registerContentObserver(BookmarksProviderSelector.getBookmarksUri(), true, observer);
        refreshList();
        // Only the first group shown starts expanded; after refreshList this is the newest group
        // that has rows.
        if (adapter.getGroupCount() > 0)
            getExpandableListView().expandGroup(0);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    /**
     * Reads the history again and sorts it into the date groups; empty groups are left out.
     */
    void refreshList() {
        // The group bounds are midnight today, midnight yesterday, midnight seven days ago,
        // today's midnight one month back, and Long.MIN_VALUE. They fall in descending order, so
        // each row goes to the first group whose start it reaches.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long today = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long yesterday = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        long lastSevenDays = calendar.getTimeInMillis();
        // Reset to today before going back a month, because the calendar already stands seven days
        // back.
        calendar.setTimeInMillis(today);
        calendar.add(Calendar.MONTH, -1);
        long lastMonth = calendar.getTimeInMillis();
        long[] starts = { today, yesterday, lastSevenDays, lastMonth, Long.MIN_VALUE };

        // One list per group; each list keeps the order in which the cursor returns its rows.
        ArrayList[] rows = new ArrayList[GROUP_NAMES.length];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new ArrayList();

        Cursor cursor = BookmarksProviderHelper.getHistory(getContentResolver());
        // A null cursor leaves every group empty, so the list shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HistoryRow row = new HistoryRow();
                row.id = cursor.getLong(cursor.getColumnIndex("_id"));
                row.title = cursor.getString(cursor.getColumnIndex("title"));
                row.url = cursor.getString(cursor.getColumnIndex("url"));
                row.bookmark = cursor.getInt(cursor.getColumnIndex("bookmark")) == 1;
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                int group = 0;
                // For example, a visit at 10:00 two days ago is below today and below yesterday
                // but not below lastSevenDays, so it goes to group 2. The loop always ends,
                // because no date is below Long.MIN_VALUE.
                while (date < starts[group])
                    group++;
                rows[group].add(row);
            }
            cursor.close();
        }

        // Titles and lists are cleared and rebuilt together, so index i of each describes the same
        // group. An empty group gets neither, so adapter positions can differ from GROUP_NAMES
        // indexes: with no rows from today, adapter group 0 is Yesterday.
        adapter.groupTitles.clear();
        adapter.groups.clear();
        for (int i = 0; i < rows.length; i++) {
            if (!rows[i].isEmpty()) {
                adapter.groupTitles.add(getString(ApplicationUtils.getResId("string", GROUP_NAMES[i], packageName).intValue()));
                adapter.groups.add(rows[i]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * newTab goes into EXTRA_ID_NEW_TAB: false for a tap and true for the open-in-tab item.
     */
    private void returnUrl(String url, boolean newTab) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID_NEW_TAB", newTab);
        intent.putExtra("EXTRA_ID_URL", url);
        // Inside the tab screen the parent carries the result.
        if (getParent() != null)
            getParent().setResult(RESULT_OK, intent);
        else
            setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // The child object is the HistoryRow itself, so its URL is read directly from it.
        returnUrl(((HistoryRow) adapter.getChild(groupPosition, childPosition)).url, false);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_CLEAR_HISTORY, 0,
                ApplicationUtils.getResId("string", "browser_Commons_ClearHistory", packageName).intValue())
                .setIcon(ApplicationUtils.getResId("drawable", "browser_ic_menu_delete", packageName).intValue());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CLEAR_HISTORY) {
            // The dialog must exist before the runnable: its constructor starts the thread, whose
            // handler dismisses the dialog.
            progressDialog = ProgressDialog.show(this,
                    getString(ApplicationUtils.getResId("string", "browser_Commons_PleaseWait", packageName).intValue()),
                    getString(ApplicationUtils.getResId("string", "browser_Commons_ClearingHistory", packageName).intValue()));
            new HistoryClearRunnable(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // Only the pages have a menu, not the date groups.
        if (ExpandableListView.getPackedPositionType(info.packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            return;
        // When the page has no title, the header shows the URL instead, as the row view does.
        HistoryRow row = (HistoryRow) adapter.getChild(ExpandableListView.getPackedPositionGroup(info.packedPosition),
                ExpandableListView.getPackedPositionChild(info.packedPosition));
        menu.setHeaderTitle(row.title != null ? row.title : row.url);
        menu.add(0, MENU_OPEN_IN_TAB, 0,
                ApplicationUtils.getResId("string", "browser_HistoryListActivity_MenuOpenInTab", packageName).intValue());
        menu.add(0, MENU_COPY_URL, 0,
                ApplicationUtils.getResId("string", "browser_BookmarksHistoryActivity_MenuCopyLinkUrl", packageName).intValue());
        menu.add(0, MENU_DELETE, 0,
                ApplicationUtils.getResId("string", "browser_HistoryListActivity_MenuDelete", packageName).intValue());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        // Long-presses on groups got no items in onCreateContextMenu; this check keeps them away
        // from the HistoryRow cast below.
        if (ExpandableListView.getPackedPositionType(info.packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            return super.onContextItemSelected(item);
        // The row comes from the adapter, so it reflects the last refreshList rather than the
        // current contents of the store.
        HistoryRow row = (HistoryRow) adapter.getChild(ExpandableListView.getPackedPositionGroup(info.packedPosition),
                ExpandableListView.getPackedPositionChild(info.packedPosition));

        switch (item.getItemId()) {
        case MENU_OPEN_IN_TAB:
            returnUrl(row.url, true);
            return true;
        case MENU_COPY_URL:
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(row.url);
            Toast.makeText(this, ApplicationUtils.getResId("string", "browser_Commons_UrlCopyToastMessage", packageName).intValue(),
                    Toast.LENGTH_SHORT).show();
            return true;
        case MENU_DELETE:
            // refreshList runs here directly instead of waiting for a change notification.
            BookmarksProviderHelper.deleteHistoryRecord(getContentResolver(), row.id);
            refreshList();
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    // History list adapter: date groups, page rows with a bookmark star
    private class HistoryAdapter extends BaseExpandableListAdapter {
        /**
         * Parallel lists: groupTitles holds the shown title strings and groups holds the matching
         * ArrayLists of HistoryRow. refreshList is the only place that fills them.
         */
        final ArrayList groupTitles = new ArrayList();
        final ArrayList groups = new ArrayList();

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return ((ArrayList) groups.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((ArrayList) groups.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The row's stored _id serves as the child id, the value onChildClick receives.
            return ((HistoryRow) getChild(groupPosition, childPosition)).id;
        }

        @Override
        public boolean hasStableIds() {
            // Group ids are positions, which change when empty groups are left out, so the ids are
            // not declared stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every page row can be selected, which onChildClick needs in order to be called.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows reuse the platform's simple expandable list item and its single text1
            // view.
            if (convertView == null)
                convertView = LayoutInflater.from(HistoryListActivity.this).inflate(
                        android.R.layout.simple_expandable_list_item_1, parent, false);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A recycled view is bound again in full below, including its star.
            if (convertView == null)
                convertView = LayoutInflater.from(HistoryListActivity.this).inflate(
                        ApplicationUtils.getResId("layout", "browser_history_row", packageName).intValue(), parent, false);
            HistoryRow row = (HistoryRow) getChild(groupPosition, childPosition);

            TextView title = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_Title", packageName).intValue());
            TextView url = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_Url", packageName).intValue());
            // A page without a title shows its URL on both lines.
            title.setText(row.title != null ? row.title : row.url);
            url.setText(row.url);

            // The listener fires on every setChecked, so it is taken off while the row's stored
            // state is shown, and set again afterwards; the tag is the row id the listener reads.
            CompoundButton star = (CompoundButton) convertView.findViewById(ApplicationUtils.getResId("id", "browser_HistoryRow_BookmarkStar", packageName).intValue());
            star.setOnCheckedChangeListener(null);
            star.setTag(Long.valueOf(row.id));
            star.setChecked(row.bookmark);
            star.setOnCheckedChangeListener(new HistoryBookmarkCheckedListener(HistoryListActivity.this));
            return convertView;
        }
    }
}
