/*
 * Drives the browser's main screen under Robolectric as a user would, by tapping buttons, typing
 * into the URL bar, swiping the home pages and working the windows dialog, and checks the bar
 * text, loaded URLs, tab index and visible views. Each static helper performs one gesture or read
 * and drains the main looper afterwards, so that posted work has run before the test asserts.
 * Common keeps tab and URL state in static fields that outlive an activity, so every test begins
 * through start() or newProcess(). Tabs are addressed through getWebViews() with an offset of one.
 */
package com.privaria.project.browser.ui.activities;

import static com.privaria.project.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.components.CustomWebView;
import com.privaria.project.browser.ui.view.WindowsDialog;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.gamecenter.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/**
 * The main screen as a user works it, from the launcher on. Pages "load" the way
 * a WebView reports it, through the app's own WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebIconDatabase.class, ShadowPageWebView.class})
public class MainScreenTest {

    /** A new process starts with Common's first values. */
    static void newProcess() {
        // These fields are static and survive from one test to the next in the same process, so
        // without this reset an earlier test's tabs, thumbnails and URL texts would reach the next
        // activity.
        Common.currentTabIndex = 0;
        Common.displayIndexList.clear();
        Common.windowThumbnails.clear();
        Common.urlTextMap.clear();
    }

    static MainActivity start() {
        // Reset before launching, so the launched activity finds no windows left over from a
        // previous test.
        newProcess();
        return launch();
    }

    /** What the WebView reports once the page it was sent to has loaded. */
    static void pageLoads(MainActivity main) {
        CustomWebView web = main.webView;
        String url = web.getUrl();
        ShadowWebView page = shadowOf(web);
        // The URL goes into the shadow's history first, so the back and forward buttons later find
        // real entries to move between.
        page.pushEntryToHistory(url);
        // Start and then finish, in the order a real WebView reports them, both sent through the
        // client the app installed.
        page.getWebViewClient().onPageStarted(web, url, null);
        page.getWebViewClient().onPageFinished(web, url);
        idle();
    }

    static void enter(MainActivity main, String text) {
        type(main, "browser_UrlText", text);
        // Only the ACTION_DOWN of Enter is sent to the URL field, and the tests rely on that event
        // alone to submit the text.
        main.urlText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static void key(MainActivity main, int code) {
        // A down and up pair goes through the activity, so handlers that react to either half both
        // run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    static void touchDown(View view) {
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) with no matching UP; the menu test shows that this alone
        // opens the settings menu.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
    }

    static void setting(MainActivity main, String key, String value) {
        // commit() writes synchronously, so the next action the test takes already reads the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString(key, value).commit();
    }

    static String bar(MainActivity main) {
        return main.urlText.getText().toString();
    }

    static String label(View button) {
        return visibleText(button).trim();
    }

    static boolean goIcon(MainActivity main, String name) {
        ImageButton go = (ImageButton) view(main, "browser_GoBtn");
        // A drawable carries no name, so the check compares the resource id it was created from
        // with the id of the named drawable.
        return shadowOf(go.getDrawable()).getCreatedFromResId() == id("drawable", name);
    }

    static boolean showsHome(MainActivity main) {
        // The home pages are the flipper's scrollLayout child; any other current child means a
        // page is showing instead.
        return main.viewFlipper.getCurrentView() == main.scrollLayout;
    }

    static boolean dotLit(MainActivity main, int i) {
        View dot = ((ViewGroup) view(main, "browser_PointBarChild")).getChildAt(i);
        // A dot counts as lit when its background was created from browser_whitepoint_new.
        return shadowOf(dot.getBackground()).getCreatedFromResId() == id("drawable", "browser_whitepoint_new");
    }

    static void swipeLeft(MainActivity main) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Five moves of 40 px at 10 ms steps take x from 300 through 260, 220, 180 and 140 to 100,
        // and the UP at 60 ms ends at that same x.
        for (int i = 1; i <= 5; i++)
            main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 40, 200, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        // Advancing the looper clock by one second lets the scroll settle before the test checks
        // the screen or the dots.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static WindowsDialog windows(MainActivity main) {
        click(main, "browser_WindowsBtn");
        // Fails at this point, rather than at a later and less clear step, if the button did not
        // show the dialog.
        assertTrue(main.windowsDialog.isShowing());
        return main.windowsDialog;
    }

    static Gallery thumbnails(WindowsDialog dialog) {
        return (Gallery) dialog.findViewById(id("id", "browser_home_recommend"));
    }

    static void newWindow(MainActivity main) {
        windows(main).findViewById(id("id", "browser_add")).performClick();
        idle();
    }

    /** A long press on thumbnail i, then its closing animation. */
    static void longPress(WindowsDialog dialog, int i) {
        Gallery gallery = thumbnails(dialog);
        // The gallery's long-click listener is called directly, with both position and id set to
        // i.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getChildAt(i), i, i);
        // Two seconds of looper time cover the closing animation, so the window is already gone
        // when the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    static String url(MainActivity main, int window) {
        // Window 0 is getWebViews().get(1); the tests assert the same mapping, main.webView being
        // get(1) while tab 0 is current.
        return ((CustomWebView) main.getWebViews().get(window + 1)).getUrl();
    }

    @Test
    public void splashHandsOverToHomePagesWhoseDotsFollowTheSwipe() {
        newProcess();
        // Storage is mounted and the download service bound before the splash activity is built,
        // so it starts with both already in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindDownloadService();
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(app(), StartActivity.class))).setup();
        // At 150 ms nothing has been started yet; 50 ms more, 200 ms in all, and MainActivity has
        // been started and the splash is finishing, so the hand-off falls after 150 ms and by 200
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the exact intent the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(showsHome(main));
        assertTrue(visibleText(main.scrollLayout.getChildAt(0)).contains("新闻门户"));
        assertTrue(visibleText(main.scrollLayout.getChildAt(1)).contains("星际矿工"));
        assertTrue(visibleText(main.scrollLayout.getChildAt(2)).contains("新闻通讯"));
        // Three home pages give three dots, and the first is lit at start.
        assertEquals(3, ((ViewGroup) view(main, "browser_PointBarChild")).getChildCount());
        assertTrue(dotLit(main, 0));
        swipeLeft(main);
        // One left swipe moves to screen 1, and the lit dot moves with it.
        assertEquals(1, main.scrollLayout.getCurrentScreen());
        assertTrue(dotLit(main, 1) && !dotLit(main, 0));
        swipeLeft(main);
        assertTrue(dotLit(main, 2) && !dotLit(main, 1));
    }

    @Test
    public void tileLoadsInTheCurrentTabAndTheBarShowsIt() {
        MainActivity main = start();
        // The grid on home page 0; its first ItemBean supplies the URL that the tab and the bar
        // are expected to show.
        GridView grid = main.scrollLayout.getChildAt(0).findViewById(id("id", "browser_myGrid"));
        String link = ((ItemBean) grid.getItemAtPosition(0)).getUrl();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // 500 ms of looper time lets any work the click posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(link, url(main, 0));
        // The current view is the first tab's, at index 1, the same one url(main, 0) reads.
        assertSame(main.getWebViews().get(1), main.webView);
        assertEquals(link, bar(main));
        assertFalse(showsHome(main));
        // The dots are hidden once a page is showing.
        assertEquals(View.GONE, view(main, "browser_PointBarChild").getVisibility());
    }

    @Test
    public void urlBarFixesUrlsAndSearchesOtherTextWithTheSetting() {
        MainActivity main = start();
        enter(main, "example.com");
        assertEquals("http://example.com", url(main, 0));
        assertEquals("http://example.com", bar(main));
        enter(main, "localhost:8080/status");
        // host:port/path is also taken as an address and prefixed, not sent to the search.
        assertEquals("http://localhost:8080/status", url(main, 0));
        enter(main, "猫");
        // Text that is not an address becomes a search with the default search URL, the
        // character's UTF-8 bytes percent-encoded.
        assertEquals("http://www.baidu.com/s?wd=%E7%8C%AB", url(main, 0));
        // After the setting changes, the search URL's %s receives the encoded text.
        setting(main, "GeneralSearchUrl", "http://www.google.com.hk/m?q=%s");
        type(main, "browser_UrlText", "手机 浏览器");
        click(main, "browser_GoBtn");
        // Typing and then tapping Go submits like Enter; each character is UTF-8 percent-encoded
        // and the space becomes '+', as form encoding does.
        assertEquals("http://www.google.com.hk/m?q=%E6%89%8B%E6%9C%BA+%E6%B5%8F%E8%A7%88%E5%99%A8", url(main, 0));
    }

    @Test
    public void goReloadsOrStopsAfterAskingAndBackForwardHomeFollowTheTab() {
        MainActivity main = start();
        enter(main, "a.example");
        pageLoads(main);
        enter(main, "b.example");
        pageLoads(main);
        // After a finished load, Go shows the reload icon, and tapping it reloads exactly once.
        assertTrue(goIcon(main, "browser_ic_btn_reload"));
        click(main, "browser_GoBtn");
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());

        // A new start with progress at 30 turns Go into a stop button.
        shadowOf(main.webView).getWebViewClient().onPageStarted(main.webView, "http://b.example", null);
        shadowOf(main.webView).getWebChromeClient().onProgressChanged(main.webView, 30);
        assertTrue(goIcon(main, "browser_ic_btn_stop"));
        click(main, "browser_GoBtn");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定不再加载该页面吗？", shadowOf(ask).getMessage());
        // Stopping asks first; the negative button closes the question and the page keeps loading.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertTrue(main.webView.isLoading());
        click(main, "browser_GoBtn");
        // The positive button confirms the stop, and onPageFinished then ends the load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.webView).getWebViewClient().onPageFinished(main.webView, "http://b.example");

        assertTrue(view(main, "browser_PreviousBtn").isEnabled());
        // Back and forward move between the two history entries that pageLoads pushed.
        click(main, "browser_PreviousBtn");
        assertEquals("http://a.example", url(main, 0));
        click(main, "browser_NextBtn");
        assertEquals("http://b.example", url(main, 0));
        // Home shows the home pages from screen 0 with an empty bar.
        click(main, "browser_MainPageBtn");
        assertTrue(showsHome(main));
        assertEquals("", bar(main));
        assertEquals(0, main.scrollLayout.getCurrentScreen());
    }

    @Test
    public void windowsAddSwitchAndCloseWithTheCountFollowing() {
        MainActivity main = start();
        enter(main, "a.example");
        pageLoads(main);
        // One load in one window gives one thumbnail.
        assertEquals(1, thumbnails(windows(main)).getCount());
        main.windowsDialog.findViewById(id("id", "browser_add")).performClick();
        idle();
        // Adding a window makes it tab 1, opens it on the home pages and sets the windows button
        // to 2.
        assertEquals(1, Common.currentTabIndex);
        assertTrue(showsHome(main));
        assertEquals("2", label(view(main, "browser_WindowsBtn")));
        enter(main, "b.example");
        pageLoads(main);
        // Each window keeps its own page, read through the offset of one in url().
        assertEquals("http://a.example", url(main, 0));
        assertEquals("http://b.example", url(main, 1));

        WindowsDialog dialog = windows(main);
        assertEquals("2", label(dialog.findViewById(id("id", "browser_count"))));
        // Window 0 cannot be closed: a toast appears and the current index stays 1.
        longPress(dialog, 0);
        assertEquals("不可删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Common.currentTabIndex);
        Gallery gallery = thumbnails(dialog);
        // Tapping thumbnail 0 switches to that window, closes the dialog and puts that window's
        // URL in the bar.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, Common.currentTabIndex);
        assertSame(main.getWebViews().get(1), main.webView);
        assertEquals("http://a.example", bar(main));

        dialog = windows(main);
        // Closing window 1 leaves one thumbnail; both counts drop to 1 and the bar keeps window
        // 0's URL.
        longPress(dialog, 1);
        assertEquals(1, thumbnails(dialog).getCount());
        assertEquals("1", label(view(main, "browser_WindowsBtn")));
        assertEquals("1", label(dialog.findViewById(id("id", "browser_count"))));
        assertEquals("http://a.example", bar(main));
    }

    @Test
    public void closingAWindowShowsTheOneBehindItWithItsOwnText() {
        MainActivity main = start();
        // Windows a, b and c; every window after the first is opened through the dialog's add
        // button.
        for (String site : new String[] {"a.example", "b.example", "c.example"}) {
            if (!site.startsWith("a"))
                newWindow(main);
            enter(main, site);
            pageLoads(main);
        }
        // Closing the middle window, index 1, moves c into its place: urlTextMap is keyed 0 and 1
        // again, and the current tab shows c's page and URL.
        longPress(windows(main), 1);
        assertEquals(1, Common.currentTabIndex);
        assertFalse(showsHome(main));
        assertSame(main.getWebViews().get(2), main.webView);
        assertEquals("http://c.example", main.webView.getUrl());
        assertEquals("http://c.example", bar(main));
        assertEquals("{0=http://a.example, 1=http://c.example}", Common.urlTextMap.toString());
        // The windows button counts the two windows that remain.
        assertEquals("2", label(view(main, "browser_WindowsBtn")));

        // the window behind the closed one is on the home page: its own screen shows, with its bar
        newWindow(main);
        // Two swipes leave the new window on its third home page, so the later check for screen 0
        // shows that the position was reset.
        swipeLeft(main);
        swipeLeft(main);
        Gallery gallery = thumbnails(windows(main));
        // Switching to window 1 (c) puts its URL in the bar before it is closed.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        idle();
        assertEquals("http://c.example", bar(main));
        // Closing window 1 brings the window behind it, still on the home pages, into index 1.
        longPress(windows(main), 1);
        assertEquals(1, Common.currentTabIndex);
        assertTrue(showsHome(main));
        assertEquals(0, main.scrollLayout.getCurrentScreen());
        assertSame(main.getWebViews().get(2), main.webView);
        assertEquals("", bar(main));
        // On the home pages the Go button shows the go icon, not reload or stop.
        assertTrue(goIcon(main, "browser_ic_btn_go"));
        assertEquals(View.VISIBLE, view(main, "browser_PointBarChild").getVisibility());
    }

    @Test
    public void plusStopsAtNineWindows() {
        MainActivity main = start();
        // Eight adds on top of the first window make nine windows.
        for (int i = 1; i < 9; i++)
            newWindow(main);
        assertEquals("9", label(view(main, "browser_WindowsBtn")));
        // A tenth add is refused with a toast, and the flipper still holds ten children, so no
        // view was added.
        newWindow(main);
        assertEquals("最多新建9个窗口", ShadowToast.getTextOfLatestToast());
        assertEquals(10, main.viewFlipper.getChildCount());
    }

    @Test
    public void screenButtonOpensUserCentreOnHomeAndFullScreenOnAPage() {
        MainActivity main = start();
        // On the home pages the screen button starts LoginActivity.
        click(main, "browser_ScreenBtn");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        enter(main, "a.example");
        pageLoads(main);
        // On a page the same button hides both bars and shows morePopup.
        click(main, "browser_ScreenBtn");
        assertEquals(View.GONE, view(main, "browser_BarLayout").getVisibility());
        assertEquals(View.GONE, view(main, "browser_BottomBarLayout").getVisibility());
        assertTrue(main.morePopup.isShowing());
        // The popup's full-screen entry brings the bars back, and the field is then null.
        main.morePopup.getContentView().findViewById(id("id", "browser_fullScreen")).performClick();
        idle();
        assertEquals(View.VISIBLE, view(main, "browser_BarLayout").getVisibility());
        assertEquals(View.VISIBLE, view(main, "browser_BottomBarLayout").getVisibility());
        assertNull(main.morePopup);
    }

    @Test
    public void menuKeyAndSettingsButtonOpenTheMenuWhoseEntriesDoWhatTheySay() {
        MainActivity main = start();
        enter(main, "a.example");
        pageLoads(main);
        main.openOptionsMenu(); // what the system does on the menu key
        idle();
        assertTrue(main.menuPopup.isShowing());
        View menu = main.menuPopup.getContentView();
        // The menu key, sent to the popup's own view, closes it.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(main.menuPopup.isShowing());

        // entries[i] and screens[i] pair by index; bookmark and history open the same activity and
        // are told apart by the tabstatus extra, 0 and 1.
        String[] entries = {"bookmark", "bmadd", "download", "history", "setting", "skin"};
        Class<?>[] screens = {BookmarksHistoryActivity.class, EditBookmarkActivity.class, DownloadActivity.class,
                BookmarksHistoryActivity.class, PreferencesActivity.class, ChangeSkinActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Each entry closes the menu, so every pass opens it again with a touch down on the
            // settings button.
            touchDown(view(main, "browser_SettingBtn"));
            assertTrue(main.menuPopup.isShowing());
            menu.findViewById(id("id", "browser_menu_" + entries[i])).performClick();
            idle();
            assertFalse(main.menuPopup.isShowing());
            Intent started = shadowOf(main).getNextStartedActivity();
            // The entry name serves as the assertion message, so a failure names the entry.
            assertEquals(entries[i], screens[i].getName(), started.getComponent().getClassName());
            if (i == 0 || i == 3)
                assertEquals(i == 0 ? 0 : 1, started.getIntExtra("tabstatus", -1));
            if (i == 1)
                assertEquals("http://a.example", started.getStringExtra("EXTRA_ID_BOOKMARK_URL"));
        }
        touchDown(view(main, "browser_SettingBtn"));
        // refresh reloads the page, the first reload in this test.
        menu.findViewById(id("id", "browser_menu_refresh")).performClick();
        assertEquals(1, shadowOf(main.webView).getReloadInvocations());
    }
}
