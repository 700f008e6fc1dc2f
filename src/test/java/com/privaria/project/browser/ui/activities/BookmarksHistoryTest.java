/*
 * Drives the main screen, the bookmarks/history screen, its two tab screens and the bookmark
 * editor under Robolectric. Every row is read or written through the content resolver at STORE.
 * Tests seed rows in two ways: visit hands a page title to the web chrome client and waits until
 * the visit is recorded, and bookmark inserts a row directly. openScreen opens the screen from a
 * menu item or a button and stores the request intent in a field, and tab selects a tab and builds
 * its activity. returnResult hands the screen's result back under that stored request, so it must
 * follow the openScreen call that produced the screen. Assertions check the visible text, resource
 * ids, toasts and row counts.
 */
package com.privaria.project.browser.ui.activities;

import static com.privaria.project.TestHost.click;
import static com.privaria.project.TestHost.id;
import static com.privaria.project.TestHost.idle;
import static com.privaria.project.TestHost.launch;
import static com.privaria.project.TestHost.string;
import static com.privaria.project.TestHost.type;
import static com.privaria.project.TestHost.view;
import static com.privaria.project.TestHost.visibleText;
import static com.privaria.project.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TabHost;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.providers.WeaveColumns;
import com.privaria.project.browser.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Bookmarks, history, the bookmark editor and the URL bar's suggestions, reached from the
 * main screen. Robolectric does not start a TabActivity's tabs, so each tab screen is started here
 * with the intent of the tab BookmarksHistoryActivity shows, as its TabHost would, and its result
 * (held by the tab screen) handed back to the main screen as request 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebIconDatabase.class, ShadowPageWebView.class})
public class BookmarksHistoryTest {

    // Holds both history and bookmark rows; the bookmark and visits columns tell them apart, as
    // the selections in the tests show.
    private static final Uri STORE = Uri.parse("content://" + Constants.bookmarksAuthority + "/bookmarks");

    private MainActivity main;

    // The intent of the most recent openScreen; each call overwrites it, and returnResult sends
    // the result under it.
    private Intent request;

    /** Opens the main screen's menu with its button and taps an item. */
    private void menu(String item) {
        // An ACTION_DOWN touch by itself opens the menu popup; no up event is sent.
        view(main, "browser_SettingBtn").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(main.menuPopup.isShowing());
        // performClick returns true only when a click listener ran, so this also checks that the
        // item is wired.
        assertTrue(main.menuPopup.getContentView().findViewById(id("id", item)).performClick());
        idle();
    }

    /** A menu item or the URL bar's bookmark button opens the bookmarks/history screen (request 0). */
    private BookmarksHistoryActivity openScreen(String item) {
        // Ids starting with "browser_menu_" are menu entries; any other id is clicked directly on
        // the main screen.
        if (item.startsWith("browser_menu_")) {
            menu(item);
        } else {
            click(main, item);
        }
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        request = started.intent;
        return Robolectric.buildActivity(BookmarksHistoryActivity.class, request).setup().get();
    }

    /** Selects a tab and starts its screen as the TabHost would, with the screen as parent. */
    private static <T extends Activity> T tab(BookmarksHistoryActivity screen, String tag, Class<T> type) {
        TabHost tabs = screen.getTabHost();
        tabs.setCurrentTabByTag(tag);
        // The tab content is read back as the intent the TabHost would start, and its class is
        // checked against the expected activity.
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(activity).setParent(screen);
        return activity;
    }

    /** The screen finishes with its tab's result, which Android hands to the main screen. */
    private void returnResult(BookmarksHistoryActivity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivers the screen's result intent to the main screen's onActivityResult as the answer
        // to request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
    }

    /** What the web view does once a page's title arrives. */
    private void visit(String url, String title) throws InterruptedException {
        WebView webView = main.webView;
        webView.loadUrl(url);
        // The count is read after loadUrl but before the title arrives, so the wait sees exactly
        // one more visit; the first visit goes from 0 to 1.
        int before = visits(url);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        // The record may not be written when onReceivedTitle returns, so the check polls until
        // exactly one row for the URL has visits and its count has risen by one.
        waitFor(() -> count("url = ? AND visits > 0", url) == 1 && visits(url) == before + 1);
    }

    /** A bookmark as the editor stores it (straight into the internal store). */
    private void bookmark(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", 1);
        // With visits 0 the row is a bookmark only, which is why
        // historyTabListsVisitsAndTapOpensOne expects it missing from the history list.
        values.put("visits", 0);
        main.getContentResolver().insert(STORE, values);
    }

    private int count(String selection, String... args) {
        try (Cursor c = main.getContentResolver().query(STORE, null, selection, args, null)) {
            return c.getCount();
        }
    }

    private int visits(String url) {
        try (Cursor c = main.getContentResolver().query(STORE, new String[] {"visits"}, "url = ?", new String[] {url}, null)) {
            // An unvisited URL with no row counts as 0 visits.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static String text(Activity activity) {
        return visibleText(activity.getWindow().getDecorView());
    }

    /** Menu Bookmarks / History and the URL bar's bookmark button open the screen on their tab. */
    @Test
    public void menuAndBookmarkButtonOpenTheirTabAndTitleFollowsTab() {
        main = launch();
        BookmarksHistoryActivity screen = openScreen("browser_menu_history");
        // The history menu item opens the screen on the history tab, and the title then changes
        // whenever the tab is switched.
        assertEquals("history", screen.getTabHost().getCurrentTabTag());
        screen.getTabHost().setCurrentTabByTag("bookmarks");
        assertEquals(string("browser_BookmarksListActivity_Title"), screen.getTitle().toString());
        screen.getTabHost().setCurrentTabByTag("history");
        assertEquals(string("browser_HistoryListActivity_Title"), screen.getTitle().toString());

        assertEquals("bookmarks", openScreen("browser_menu_bookmark").getTabHost().getCurrentTabTag());
        assertEquals("bookmarks", openScreen("browser_bookmarkBtn").getTabHost().getCurrentTabTag());
    }

    /** The bookmarks tab shows its empty text, then the bookmark; a tap opens it on the main screen. */
    @Test
    public void bookmarksTabListsBookmarksAndTapOpensOne() {
        main = launch();
        BookmarksListActivity list = tab(openScreen("browser_menu_bookmark"), "bookmarks", BookmarksListActivity.class);
        assertEquals(View.VISIBLE, view(list, "browser_BookmarksListActivity_EmptyTextView").getVisibility());
        assertTrue(text(list).contains(string("browser_BookmarksListActivity_Empty")));

        // The screen is opened again after the insert, so the new list reads the stored bookmark.
        bookmark("Example", "http://example.org/");
        BookmarksHistoryActivity screen = openScreen("browser_menu_bookmark");
        list = tab(screen, "bookmarks", BookmarksListActivity.class);
        assertEquals(View.GONE, view(list, "browser_BookmarksListActivity_EmptyTextView").getVisibility());
        assertTrue(text(list), text(list).contains("Example\nhttp://example.org/"));
        ListView rows = (ListView) view(list, "browser_BookmarksListActivity_List");
        // Passing the adapter's own item id makes the click look like a real row tap, which
        // finishes the list with the URL as its result.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertTrue(list.isFinishing());
        returnResult(screen);
        assertEquals("http://example.org/", main.webView.getUrl());
    }

    /** The flat position of a page's row in the history list (group 0 expanded). */
    private static int row(HistoryListActivity history, String url) {
        ExpandableListView list = history.getExpandableListView();
        // Child 0 is the date group's header, so the search starts at 1; matching the URL followed
        // by a newline keeps a URL from matching another URL that starts with it.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(url + "\n")) {
                return i;
            }
        }
        throw new AssertionError(url + " not listed");
    }

    private static CompoundButton star(HistoryListActivity history, String url) {
        View row = history.getExpandableListView().getChildAt(row(history, url));
        return (CompoundButton) row.findViewById(id("id", "browser_HistoryRow_BookmarkStar"));
    }

    /** The history tab lists the visited pages under their date; a tap opens one. */
    @Test
    public void historyTabListsVisitsAndTapOpensOne() throws Exception {
        main = launch();
        visit("http://127.0.0.1/a.html", "Page A");
        visit("http://127.0.0.1/b.html", "Page B");
        bookmark("Only a bookmark", "http://example.org/");
        ContentValues starred = new ContentValues();
        starred.put("bookmark", 1);
        // Marks b.html as a bookmark while it keeps its visit, so its star should show checked and
        // a's should not.
        main.getContentResolver().update(STORE, starred, "url = ?", new String[] {"http://127.0.0.1/b.html"});
        BookmarksHistoryActivity screen = openScreen("browser_menu_history");
        HistoryListActivity history = tab(screen, "history", HistoryListActivity.class);
        String shown = text(history);
        // Both visits happened just now, so the first line of the list is the "Today" group
        // header.
        assertTrue(shown, shown.startsWith(string("browser_HistoryListActivity_Today") + "\n"));
        assertTrue(shown, shown.contains("Page A\nhttp://127.0.0.1/a.html\n") && shown.contains("Page B\nhttp://127.0.0.1/b.html\n"));
        assertFalse(shown, shown.contains("Only a bookmark"));
        assertFalse(star(history, "http://127.0.0.1/a.html").isChecked());
        assertTrue(star(history, "http://127.0.0.1/b.html").isChecked());
        // showing the stars wrote nothing and said nothing
        assertEquals(0, ShadowToast.shownToastCount());

        ExpandableListView list = history.getExpandableListView();
        int a = row(history, "http://127.0.0.1/a.html");
        list.performItemClick(list.getChildAt(a), a, list.getItemIdAtPosition(a));
        assertTrue(history.isFinishing());
        returnResult(screen);
        assertEquals("http://127.0.0.1/a.html", main.webView.getUrl());
    }

    /** The star marks a history row as a bookmark and unmarks it, with a toast each way. */
    @Test
    public void historyRowStarredThenUnstarred() throws Exception {
        main = launch();
        visit("http://127.0.0.1/a.html", "Page A");
        HistoryListActivity history = tab(openScreen("browser_menu_history"), "history", HistoryListActivity.class);

        star(history, "http://127.0.0.1/a.html").performClick();
        idle();
        assertEquals(string("browser_HistoryListActivity_BookmarkAdded"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("bookmark = 1 AND url = ?", "http://127.0.0.1/a.html"));
        assertTrue(star(history, "http://127.0.0.1/a.html").isChecked());

        star(history, "http://127.0.0.1/a.html").performClick();
        idle();
        assertEquals(string("browser_HistoryListActivity_BookmarkRemoved"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("bookmark = 1"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(star(history, "http://127.0.0.1/a.html").isChecked());
        assertTrue(text(history).contains("Page A"));
    }

    /** Clear history (the history screen's menu) empties the history and keeps the bookmarks. */
    @Test
    public void clearingHistoryKeepsBookmarks() throws Exception {
        main = launch();
        visit("http://127.0.0.1/a.html", "Page A");
        visit("http://127.0.0.1/b.html", "Page B");
        bookmark("Example", "http://example.org/");
        BookmarksHistoryActivity screen = openScreen("browser_menu_history");
        HistoryListActivity history = tab(screen, "history", HistoryListActivity.class);
        star(history, "http://127.0.0.1/a.html").performClick();
        idle();

        // Menu item 1 clears the history; a dialog is shown, and the test waits for the progress
        // dialog to close before it checks.
        assertTrue(shadowOf(history).clickMenuItem(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !history.progressDialog.isShowing());
        assertEquals(0, history.getExpandableListView().getExpandableListAdapter().getGroupCount());
        // Clearing also clears the main screen's web view history.
        assertTrue(shadowOf(main.webView).wasClearHistoryCalled());

        BookmarksListActivity bookmarks = tab(screen, "bookmarks", BookmarksListActivity.class);
        String shown = text(bookmarks);
        // The starred a.html survives the clear as a bookmark along with the direct bookmark,
        // while the unstarred b.html is gone.
        assertTrue(shown, shown.contains("Example\nhttp://example.org/") && shown.contains("Page A\nhttp://127.0.0.1/a.html"));
        assertFalse(shown, shown.contains("Page B"));
    }

    /** A page's title arriving records the page, and a second visit updates the same row. */
    @Test
    public void visitedPagesAreRecorded() throws Exception {
        main = launch();
        // Taken before the visits, so the stored date must be no earlier than this.
        long start = System.currentTimeMillis();
        visit("http://127.0.0.1/a.html", "Page A");
        visit("http://127.0.0.1/a.html", "Page A, renamed");
        try (Cursor c = main.getContentResolver().query(STORE, new String[] {"title", "visits", "date"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The second visit replaced the title and raised the count to 2, and the row count
            // stays at 1.
            assertEquals("Page A, renamed", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertTrue(c.getLong(2) >= start);
        }
    }

    /** Menu Add bookmark opens the editor with the page; Cancel stores nothing, OK stores it. */
    @Test
    public void addBookmarkFromMenu() throws Exception {
        main = launch();
        visit("http://127.0.0.1/a.html", "Page A");
        menu("browser_menu_bmadd");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), intent.getComponent().getClassName());

        EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
        assertEquals(string("browser_EditBookmarkActivity_TitleAdd"), editor.getTitle().toString());
        assertTrue(text(editor).contains("http://127.0.0.1/a.html"));
        type(editor, "browser_EditBookmarkActivity_TitleValue", "My page");
        click(editor, "browser_EditBookmarkActivity_BtnCancel");
        assertTrue(editor.isFinishing());
        // Cancel finished the editor without marking any row as a bookmark.
        assertEquals(0, count("bookmark = 1"));

        editor = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();
        type(editor, "browser_EditBookmarkActivity_TitleValue", "My page");
        click(editor, "browser_EditBookmarkActivity_BtnOk");
        assertTrue(editor.isFinishing());
        // the visited page's row became the bookmark
        assertEquals(1, count(null));
        // The stored bookmark keeps the visit count of 1 from the page's earlier visit.
        assertEquals(1, count("bookmark = 1 AND visits = 1"));
        BookmarksListActivity list = tab(openScreen("browser_menu_bookmark"), "bookmarks", BookmarksListActivity.class);
        assertTrue(text(list), text(list).contains("My page\nhttp://127.0.0.1/a.html"));
    }

    /** What Android gives the resumed main screen and Robolectric leaves out: a shown, focused window. */
    private void showWindow() {
        // AutoCompleteTextView shows its drop-down only in a visible window that has focus, so
        // urlBarSuggestsAndPickPutsUrl calls this before typing.
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        root.dispatchAppVisibility(true);
        root.windowFocusChanged(true);
        idle();
    }

    private AutoCompleteTextView typeInUrlBar(String text) {
        AutoCompleteTextView bar = main.urlText;
        // Filtering starts only while the field has focus, so focus is taken before the text is
        // set.
        bar.requestFocus();
        bar.setText(text);
        idle();
        return bar;
    }

    private int icon(ListAdapter adapter, int row) {
        // Builds a fresh suggestion row for the position and returns the resource id its icon
        // drawable was created from.
        View line = adapter.getView(row, null, null);
        ImageView image = (ImageView) line.findViewById(id("id", "browser_AutocompleteImageView"));
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Typing lists matching history, bookmarks and synced bookmarks with their icons; a pick puts the URL in the bar. */
    @Test
    public void urlBarSuggestsAndPickPutsUrl() throws Exception {
        main = launch();
        showWindow();
        visit("http://127.0.0.1/examples.html", "Examples");
        bookmark("Example", "http://example.org/");
        visit("http://127.0.0.1/other.html", "Other");
        // Turning on this preference lets synced bookmarks appear among the suggestions.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("PREFERENCE_USE_WEAVE", true).commit();
        ContentValues synced = new ContentValues();
        synced.put(WeaveColumns.TITLE, "Synced example");
        synced.put(WeaveColumns.URL, "http://example.net/");
        synced.put(WeaveColumns.FOLDER, 0);
        main.getContentResolver().insert(WeaveColumns.CONTENT_URI, synced);

        AutoCompleteTextView bar = typeInUrlBar("exam");
        assertTrue(bar.isPopupShowing());
        ListAdapter adapter = bar.getAdapter();
        // "exam" matches examples.html (history), example.org (bookmark) and example.net (synced)
        // but not other.html, giving three rows, whose icons are checked in that order.
        assertEquals(3, adapter.getCount());
        assertEquals(id("drawable", "browser_ic_tab_history_unselected"), icon(adapter, 0));
        assertEquals(id("drawable", "browser_ic_tab_bookmarks_unselected"), icon(adapter, 1));
        assertEquals(id("drawable", "browser_ic_tab_weave_unselected"), icon(adapter, 2));

        // mPopup is a private field of AutoCompleteTextView and is reached by reflection so that a
        // row can be clicked.
        ListPopupWindow popup = ReflectionHelpers.getField(bar, "mPopup");
        // Row 1 is the bookmark, so the bar takes its URL.
        assertTrue(popup.performItemClick(1));
        assertEquals("http://example.org/", bar.getText().toString());
    }

    /** With the stock store chosen the lists read the stock browser's provider (absent here). */
    @Test
    public void storeFollowsPreference() throws Exception {
        // The preference is set before launch, so the first list reads the stock provider and
        // shows its empty text even though a bookmark was inserted.
        PreferenceManager.getDefaultSharedPreferences(TestHost.app()).edit()
                .putString("PREFERENCE_BOOKMARKS_DATABASE", "STOCK").commit();
        main = launch();
        bookmark("Example", "http://example.org/");
        try {
            BookmarksListActivity list = tab(openScreen("browser_menu_bookmark"), "bookmarks", BookmarksListActivity.class);
            assertEquals(View.VISIBLE, view(list, "browser_BookmarksListActivity_EmptyTextView").getVisibility());
        } finally {
            // Switching back to the internal store in finally lets the last check read the
            // inserted bookmark, and resets the preference even when the first check fails.
            PreferenceManager.getDefaultSharedPreferences(main).edit()
                    .putString("PREFERENCE_BOOKMARKS_DATABASE", "INTERNAL").commit();
        }
        BookmarksListActivity list = tab(openScreen("browser_menu_bookmark"), "bookmarks", BookmarksListActivity.class);
        assertTrue(text(list), text(list).contains("Example"));
    }
}
