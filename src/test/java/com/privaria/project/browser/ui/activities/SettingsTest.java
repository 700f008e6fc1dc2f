/*
 * Opens the settings screen from MainActivity's menu and checks that its settings reach the
 * running main screen or the next start, along with the mobile-view list that settings links to.
 * fromMenu opens the menu, clicks an item and builds the started screen from the recorded intent;
 * tap finds a preference's row in the list adapter and clicks it; choose taps a list setting and
 * picks a value in the dialog that opens. Each test launches its own MainActivity, with
 * TestHost.startStandIns run before every test and stopStandIns after it.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.activities.preferences.WeavePreferencesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * The settings screen from the main screen's menu, what its settings do, and
 * the mobile-view list it links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class SettingsTest {

    @Before
    public void startStandIns() throws Exception {
        TestHost.startStandIns();
    }

    @After
    public void stopStandIns() throws Exception {
        TestHost.stopStandIns();
    }

    /** Menu → an item; the screen it starts, set up as Android would. */
    static <T extends Activity> T fromMenu(MainActivity main, String item, Class<T> screen) {
        // A touch down at (0, 0), at time 0, is all it takes to open the menu popup.
        view(main, "browser_SettingBtn").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(main.menuPopup.isShowing());
        main.menuPopup.getContentView().findViewById(id("id", item)).performClick();
        idle();
        // The shadow records the intent the item started; the screen is built from that intent and
        // set up, so it goes through create, start and resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A tap on the settings row with this key. */
    static void tap(PreferenceActivity screen, String key) {
        Preference preference = screen.findPreference(key);
        ListView list = screen.getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are compared by identity with the Preference object, so the index counts every
            // adapter row.
            if (rows.getItem(i) == preference) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        // Fails with the key as the message when no row holds that preference.
        throw new AssertionError(key);
    }

    /** A tap on a list setting's row, then on the choice with this value. */
    static void choose(PreferenceActivity screen, String key, String value) {
        tap(screen, key);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The choice is located by value through findIndexOfValue, so tests name stored values,
        // not labels; a value missing from the entries gives -1.
        int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        dialog.getListView().performItemClick(null, index, 0);
        idle();
    }

    private static void keys(PreferenceGroup group, TreeSet<String> keys) {
        // Depth-first: groups are walked into and only leaves add their keys, so no group's key
        // ends up in the set.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup)
                keys((PreferenceGroup) preference, keys);
            else
                keys.add(preference.getKey());
        }
    }

    @Test
    public void settingsOfferWhatTheAppReadsAndReachTheOpenMainScreen() {
        MainActivity main = launch();
        PreferencesActivity settings = fromMenu(main, "browser_menu_setting", PreferencesActivity.class);

        TreeSet<String> keys = new TreeSet<>();
        // A TreeSet sorts and drops duplicates, so the comparison below ignores order and counts a
        // repeated key only once.
        keys(settings.getPreferenceScreen(), keys);
        // every key the code reads, and the two links
        assertEquals(new TreeSet<>(Arrays.asList("GeneralFullScreen", "GeneralHideTitleBars",
                "GeneralShowToastOnTabSwitch", "GeneralBarsDuration", "GeneralSwitchTabMethod",
                "GeneralVolumeKeysBehaviour", "GeneralHomePage", "GeneralSearchUrl", "AdBlockerEnable",
                "PrivacyClearCacheOnExit", "PREFERENCES_BROWSER_RESTORE_LAST_PAGE", "PREFERENCE_BOOKMARKS_DATABASE",
                "PREFERENCE_USE_WEAVE", "BrowserEnableJavascript", "BrowserLoadImages", "BrowserUseWideViewPort",
                "BrowserLoadWithOverview", "BrowserEnableFormData", "MobileViewList", "WeavePreferences")), keys);
        // The WeavePreferences row starts WeavePreferencesActivity.
        tap(settings, "WeavePreferences");
        assertEquals(WeavePreferencesActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // changes reach the open main screen
        assertTrue(main.webView.getSettings().getJavaScriptEnabled());
        // A single tap turns the JavaScript checkbox off, and the open main screen's WebView
        // follows at once.
        tap(settings, "BrowserEnableJavascript");
        assertFalse(main.webView.getSettings().getJavaScriptEnabled());
        choose(settings, "GeneralSwitchTabMethod", "fling");
        // switchMode is read through reflection, and the chosen value "fling" maps to
        // NavigationMode.FLING.
        assertEquals(NavigationMode.FLING, ReflectionHelpers.getField(main, "switchMode"));
    }

    @Test
    public void mobileViewListAddsDeletesAndClearsAndTheUrlBarFollowsIt() {
        MainActivity main = launch();
        PreferencesActivity settings = fromMenu(main, "browser_menu_setting", PreferencesActivity.class);
        tap(settings, "MobileViewList");
        MobileViewListActivity list = Robolectric.buildActivity(MobileViewListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(string("browser_MobileViewListActivity_Title"), list.getTitle().toString());
        // The RoboMenu is filled by calling onCreateOptionsMenu directly; item 1 is used to add a
        // site and item 2 is Clear.
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        assertEquals(string("browser_Commons_Clear"), menu.findItem(2).getTitle().toString());

        for (String site : new String[] { "news.example", "shop.example" }) {
            // Each add opens a dialog whose view is an EditText, and its positive button saves the
            // typed site.
            list.onMenuItemSelected(0, menu.findItem(1));
            AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) shadowOf(add).getView()).setText(site);
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        ListView rows = list.getListView();
        // Measured and laid out at 480 by 800 so that the ListView creates row children for
        // visibleText and getChildAt.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("news.example\nshop.example\n", visibleText(rows));

        // a listed site opens through the mobile proxy from the URL bar
        type(main, "browser_UrlText", "news.example/a");
        click(main, "browser_GoBtn");
        // The host is on the list, so the whole http URL is form-encoded into the proxy's u
        // parameter, ':' and '/' becoming %3A and %2F.
        assertEquals("http://www.google.com/gwt/x?u=http%3A%2F%2Fnews.example%2Fa", shadowOf(main.webView).getLastLoadedUrl());

        // long press → Delete
        assertTrue(rows.getChildAt(1).performLongClick());
        idle();
        AlertDialog contextMenu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("shop.example\n" + string("browser_Commons_Delete") + "\n",
                visibleText(contextMenu.getWindow().getDecorView()));
        // Entry 0, Delete, removes that site, which leaves one row.
        contextMenu.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, list.getListAdapter().getCount());

        // Clear asks first
        list.onMenuItemSelected(0, menu.findItem(2));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, list.getListAdapter().getCount());
        type(main, "browser_UrlText", "news.example/b");
        click(main, "browser_GoBtn");
        assertEquals("http://news.example/b", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void screenSettingsActOnTheNextStart() {
        MainActivity main = launch();
        PreferencesActivity settings = fromMenu(main, "browser_menu_setting", PreferencesActivity.class);
        // Each tap toggles one checkbox setting.
        tap(settings, "GeneralFullScreen");
        tap(settings, "GeneralHideTitleBars");
        tap(settings, "PREFERENCES_BROWSER_RESTORE_LAST_PAGE");
        // A page is opened and the state saved, so the next activity can be created from that
        // bundle.
        main.openUrl("http://sina.example/news", false);
        Bundle state = new Bundle();
        main.onSaveInstanceState(state);

        // A new MainActivity, set up from the saved state.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // Full screen applies to the new window, and the no-title feature is not requested.
        assertTrue(shadowOf(again.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(again.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("http://sina.example/news", shadowOf(again.webView).getLastLoadedUrl());
        // A screen opened from the new activity's menu carries the same window flags.
        Activity bookmarks = fromMenu(again, "browser_menu_bookmark", BookmarksHistoryActivity.class);
        assertTrue(shadowOf(bookmarks.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(bookmarks.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void settingsActOnTheMainScreen() {
        MainActivity main = launch();
        PreferencesActivity settings = fromMenu(main, "browser_menu_setting", PreferencesActivity.class);
        choose(settings, "GeneralBarsDuration", "5000");
        tap(settings, "GeneralShowToastOnTabSwitch");
        choose(settings, "GeneralVolumeKeysBehaviour", "SWITCH_TABS");
        choose(settings, "GeneralHomePage", "about:blank");
        choose(settings, "GeneralSearchUrl", "http://www.google.com.hk/m?q=%s");
        tap(settings, "PrivacyClearCacheOnExit");

        // typed words and action:search?q= use the search URL
        type(main, "browser_UrlText", "cats");
        click(main, "browser_GoBtn");
        assertEquals("http://www.google.com.hk/m?q=cats", shadowOf(main.webView).getLastLoadedUrl());
        // A link to action:search?q= passed to shouldOverrideUrlLoading fills the same %s.
        shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, "action:search?q=dogs");
        assertEquals("http://www.google.com.hk/m?q=dogs", shadowOf(main.webView).getLastLoadedUrl());

        // a finished page: no ad blocker, the bars wait 5 s
        tap(settings, "AdBlockerEnable");
        main.onPageLoaded("http://www.google.com.hk/m?q=dogs");
        assertNull(shadowOf(main.webView).getLastEvaluatedJavascript());
        // The nested duration field of barsTimer holds the 5000 ms chosen above.
        assertEquals(5000, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(main, "barsTimer"), "duration"));

        // with two tabs, the volume keys switch between them, without a toast
        main.addWebViewTab(false, -1);
        int shown = main.viewFlipper.getDisplayedChild();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(shown != main.viewFlipper.getDisplayedChild());
        assertNull(ShadowToast.getLatestToast());

        // a bookmark that is gone gives the home page
        BookmarksListActivity bookmarks = Robolectric.buildActivity(BookmarksListActivity.class).setup().get();
        // Id 987654 matches no bookmark, and the result carries the home page chosen above,
        // about:blank, in EXTRA_ID_URL.
        new BookmarkItemClickListener(bookmarks).onItemClick(null, null, 0, 987654L);
        assertEquals("about:blank", shadowOf(bookmarks).getResultIntent().getStringExtra("EXTRA_ID_URL"));

        // leaving clears the cache
        main.finish();
        // finish() alone does not destroy the activity, so the destroy is run through
        // instrumentation before the cache is checked.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        assertTrue(shadowOf(main.webView).wasClearCacheCalled());
    }
}
