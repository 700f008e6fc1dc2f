/*
 * Runs the bookmarks screen and its Weave tab against a WeaveStandIn server that serves
 * weave-bookmarks.txt on a port picked at start. setUp stores the server URL and credentials in
 * the default preferences and gives them to BrowserCache before any screen is built. weaveTab
 * builds the tab's activity by hand from the intent its TabSpec holds. A sync is followed through
 * the activity's progressDialog and loadTask fields, stored records through the WeaveColumns
 * provider, and the visible list through the adapter's cursors.
 */
package com.privaria.project.browser.ui.activities;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.click;
import static com.privaria.project.TestHost.idle;
import static com.privaria.project.TestHost.string;
import static com.privaria.project.TestHost.view;
import static com.privaria.project.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.providers.WeaveColumns;
import com.privaria.project.browser.ui.activities.preferences.WeavePreferencesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.weave.WeaveStandIn;

/** The Weave tab: empty view, setup, sync (steps, cancel, refresh, failures) and browsing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class WeaveBookmarksTest {

    /**
     * Default preferences that tests change before building a screen; every change is committed
     * first so the screen reads it.
     */
    private SharedPreferences prefs;
    /**
     * Base URL of the Weave server, including the port it was given; the setup test types it back
     * in.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the returned port is used in the URL.
        server = "http://127.0.0.1:" + WeaveStandIn.start(new File("stubs/data/weave-bookmarks.txt"), 0) + "/weave";
        prefs = PreferenceManager.getDefaultSharedPreferences(app());
        prefs.edit().putBoolean("PREFERENCE_USE_WEAVE", true).putString("PREFERENCE_WEAVE_SERVER", server)
                .putString("PREFERENCE_WEAVE_USERNAME", "demo").putString("PREFERENCE_WEAVE_PASSWORD", "demo123")
                .commit();
        // what MainActivity does at its start; the bookmarks screen reads it
        BrowserCache.getInstance().setPreferences(prefs);
    }

    @After
    public void tearDown() {
        // Stops the server after each test; serverDownShowsSyncFailed has already stopped it
        // earlier.
        WeaveStandIn.stop();
    }

    private static BookmarksHistoryActivity bookmarksScreen(Intent intent) {
        return Robolectric.buildActivity(BookmarksHistoryActivity.class, intent).setup().get();
    }

    private static Intent bookmarksIntent() {
        return new Intent(app(), BookmarksHistoryActivity.class).putExtra("tabstatus", 0);
    }

    /** The Weave tab's activity, started with the intent its tab holds (Robolectric starts no tab). */
    private static WeaveBookmarksListActivity weaveTab(BookmarksHistoryActivity screen) {
        // Returns null when the screen made no Weave tab, which the first test relies on.
        TabHost.TabSpec spec = shadowOf(screen.getTabHost()).getSpecByTag("weave");
        return Robolectric.buildActivity(WeaveBookmarksListActivity.class, shadowOf(spec).getContentAsIntent())
                .setup().get();
    }

    private static void addStaleRecord() {
        // A bookmark (FOLDER 0) under root that the server does not have, so a full sync must
        // remove it.
        ContentValues v = new ContentValues();
        v.put(WeaveColumns.WEAVE_ID, "old");
        v.put(WeaveColumns.PARENT_ID, "root");
        v.put(WeaveColumns.TITLE, "旧书签");
        v.put(WeaveColumns.URL, "http://old.example.com/");
        v.put(WeaveColumns.FOLDER, 0);
        app().getContentResolver().insert(WeaveColumns.CONTENT_URI, v);
    }

    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Rows are sorted by title in the query, so lists of stored titles compare in that order,
        // not in server order.
        try (Cursor c = app().getContentResolver().query(WeaveColumns.CONTENT_URI, new String[] {"title"}, null,
                null, "title")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    /** The titles the list shows, in order. */
    private static List<String> shownTitles(WeaveBookmarksListActivity weave) {
        ListView list = (ListView) view(weave, "browser_WeaveBookmarksList");
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The visibility test runs on every pass, so a hidden list gives an empty list, as when
        // the empty view is shown.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < adapter.getCount(); i++) {
            // The adapter's item is its Cursor moved to row i.
            Cursor c = (Cursor) adapter.getItem(i);
            titles.add(c.getString(c.getColumnIndexOrThrow("title")));
        }
        return titles;
    }

    private static void tapRow(WeaveBookmarksListActivity weave, String title) {
        ListView list = (ListView) view(weave, "browser_WeaveBookmarksList");
        int i = shownTitles(weave).indexOf(title);
        if (i < 0) {
            fail(title + " not in " + shownTitles(weave));
        }
        // No row view is passed; the click takes the adapter's id for that position, which the
        // list's listener receives.
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        idle();
    }

    private static String path(WeaveBookmarksListActivity weave) {
        return ((TextView) view(weave, "browser_WeaveBookmarksNavigationText")).getText().toString();
    }

    /** Presses Sync and waits until its progress dialog is gone; returns the dialog. */
    private static ProgressDialog sync(WeaveBookmarksListActivity weave) throws Exception {
        click(weave, "browser_WeaveBookmarksEmptyViewSyncButton");
        // The click creates the dialog and stores it in the field, so it is read only after the
        // click.
        ProgressDialog dialog = weave.progressDialog;
        waitFor(() -> !dialog.isShowing());
        return dialog;
    }

    private static String errorShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown or the latest one is already dismissed.
        return alert != null && alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
    }

    @Test
    public void weaveTabShowsEmptyViewWithSetupAndSync() {
        prefs.edit().putBoolean("PREFERENCE_USE_WEAVE", false).commit();
        // With Weave switched off, the screen adds no Weave tab.
        assertNull(shadowOf(bookmarksScreen(bookmarksIntent()).getTabHost()).getSpecByTag("weave"));
        prefs.edit().putBoolean("PREFERENCE_USE_WEAVE", true).commit();

        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        assertEquals(View.VISIBLE, view(weave, "browser_WeaveBookmarksEmptyView").getVisibility());
        assertEquals(View.GONE, view(weave, "browser_WeaveBookmarksList").getVisibility());
        String text = TestHost.visibleText(weave.getWindow().getDecorView());
        assertTrue(text, text.contains(string("browser_WeaveBookmarksListActivity_SetupButton"))
                && text.contains(string("browser_WeaveBookmarksListActivity_SyncButton")));
    }

    @Test
    public void setupStoresServerUserAndPassword() {
        // Clears the server and credentials so setup starts from nothing; Weave stays on so the
        // tab exists.
        prefs.edit().clear().putBoolean("PREFERENCE_USE_WEAVE", true).commit();
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        click(weave, "browser_WeaveBookmarksEmptyViewSetupButton");
        Intent next = shadowOf(weave).getNextStartedActivity();
        assertEquals(WeavePreferencesActivity.class.getName(), next.getComponent().getClassName());
        PreferenceActivity settings = (PreferenceActivity) Robolectric
                .buildActivity(WeavePreferencesActivity.class, next).setup().get();

        // each entry as the user goes: tap it, fill its dialog, OK
        String[] keys = {"PREFERENCE_WEAVE_SERVER", "PREFERENCE_WEAVE_USERNAME", "PREFERENCE_WEAVE_PASSWORD"};
        String[] values = {server, "empty", "empty123"};
        for (int i = 0; i < keys.length; i++) {
            // Checks the order of the entries before tapping entry i, so the values go to the
            // right key.
            assertEquals(keys[i], settings.getPreferenceScreen().getPreference(i).getKey());
            settings.getListView().performItemClick(null, i, i);
            idle();
            // Each entry opens a text-entry dialog whose field uses the platform edit id.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(values[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], stored.getString(keys[i], null));
        }
    }

    @Test
    public void syncShowsStepsAndReplacesRecordsWithTheServers() throws Exception {
        addStaleRecord();
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        assertEquals(List.of("旧书签"), shownTitles(weave));

        click(weave, "browser_WeaveBookmarksEmptyViewSyncButton");
        ProgressDialog dialog = weave.progressDialog;
        // The dialog can be cancelled by the user, which the cancel test relies on.
        assertTrue(shadowOf(dialog).isCancelable());
        waitFor(() -> !dialog.isShowing());
        // After the sync, the dialog still holds the last step it showed, the data-writing step.
        assertEquals(string("browser_WeaveSync_WrittingData"), shadowOf(dialog).getMessage().toString());
        assertNull(errorShown());
        // All six records the server has, folders and bookmarks alike, sorted by title; the stale
        // one is gone.
        assertEquals(List.of("今日要闻", "搜索", "新闻", "科技", "科技日报", "邮箱"), storedTitles());
        assertEquals(string("browser_WeaveBookmarksListActivity_WeaveRootFolder"), path(weave));
        // The list shows only the root level, so entries inside folders are missing here.
        assertEquals(List.of("新闻", "搜索", "邮箱"), shownTitles(weave));
    }

    @Test
    public void cancellingTheSyncDialogCancelsTheTask() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Queues the AsyncTask's work without running it, so the dialog can be cancelled before
        // the task starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        click(weave, "browser_WeaveBookmarksEmptyViewSyncButton");
        weave.progressDialog.cancel();
        idle();
        assertTrue(weave.loadTask.isCancelled());
        // Running the held work after the cancel must write no records and show no error.
        held.forEach(Runnable::run);
        idle();
        assertFalse(weave.progressDialog.isShowing());
        assertNull(errorShown());
        assertEquals(List.of(), storedTitles());
        // With nothing stored, the empty view is still shown.
        assertEquals(View.VISIBLE, view(weave, "browser_WeaveBookmarksEmptyView").getVisibility());
    }

    @Test
    public void refreshButtonSyncsThroughTheLoader() throws Exception {
        addStaleRecord();
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        // The refresh button in the navigation bar starts the same sync as the empty view's
        // button.
        click(weave, "browser_WeaveBookmarksNavigationRefresh");
        waitFor(() -> !weave.progressDialog.isShowing());
        assertEquals(6, storedTitles().size());
        assertFalse(storedTitles().contains("旧书签"));
        assertEquals(List.of("新闻", "搜索", "邮箱"), shownTitles(weave));
    }

    @Test
    public void wrongPasswordShowsAuthFailed() throws Exception {
        addStaleRecord();
        // Committed before the screen is built, so the sync logs in with the wrong password and
        // the stale record remains.
        prefs.edit().putString("PREFERENCE_WEAVE_PASSWORD", "wrong").commit();
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        sync(weave);
        assertEquals(string("browser_Errors_WeaveAuthFailedMessage"), errorShown());
        assertEquals(List.of("旧书签"), storedTitles());
    }

    @Test
    public void serverDownShowsSyncFailed() throws Exception {
        addStaleRecord();
        // With the server gone before the sync, it fails and the stored records are left as they
        // were.
        WeaveStandIn.stop();
        WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(bookmarksIntent()));
        sync(weave);
        assertEquals(string("browser_Errors_WeaveSyncFailedMessage"), errorShown());
        assertEquals(List.of("旧书签"), storedTitles());
    }

    @Test
    public void browseFoldersAndOpenBookmarkOnMainScreen() throws Exception {
        // MainActivity needs TestHost's services as well; the finally block stops them even when
        // an assertion fails.
        TestHost.startStandIns();
        try {
            MainActivity main = TestHost.launch();
            click(main, "browser_bookmarkBtn");
            // The bookmark button starts the bookmarks screen for a result with request code 0.
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(0, started.requestCode);
            WeaveBookmarksListActivity weave = weaveTab(bookmarksScreen(started.intent));
            sync(weave);

            tapRow(weave, "新闻");
            assertEquals(List.of("科技", "今日要闻"), shownTitles(weave));
            tapRow(weave, "科技");
            String root = string("browser_WeaveBookmarksListActivity_WeaveRootFolder");
            // The path grows with each folder, joined by " > " after the root folder's name.
            assertEquals(root + " > 新闻 > 科技", path(weave));
            assertEquals(List.of("科技日报"), shownTitles(weave));
            // Back goes up one folder, and the path shrinks with it.
            click(weave, "browser_WeaveBookmarksNavigationBack");
            assertEquals(root + " > 新闻", path(weave));

            tapRow(weave, "今日要闻");
            // Tapping a bookmark rather than a folder finishes the tab with RESULT_OK and the
            // bookmark in its result.
            assertTrue(weave.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(weave).getResultCode());
            // the bookmarks screen hands the result to the main screen (request 0)
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(weave).getResultIntent());
            idle();
            // The main screen loads the bookmark's URL into its current WebView.
            assertEquals("http://www.example.com/news/", shadowOf(main.getCurrentWebView()).getLastLoadedUrl());
        } finally {
            TestHost.stopStandIns();
        }
    }
}
