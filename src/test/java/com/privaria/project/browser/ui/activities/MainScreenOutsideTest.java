package com.privaria.project.browser.ui.activities;

import static com.privaria.project.TestHost.*;
import static com.privaria.project.browser.ui.activities.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.games.ClearCacheService;
import com.privaria.project.browser.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The main screen with the world outside it - a speech recognizer, the
 * update server, links from other apps, a restart, the keys and the exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebIconDatabase.class, ShadowPageWebView.class})
public class MainScreenOutsideTest {

    // Package name used both for the installed package and for the market link that offers its
    // download.
    private static final String ENGINE = "com.google.android.voicesearch";

    /** An installed program: the voice search package, with or without its recognizer screen. */
    private static void install(boolean recognizer) {
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = ENGINE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ENGINE;
        packages.installPackage(info);
        // Without the recognizer, the package is installed but nothing resolves
        // ACTION_RECOGNIZE_SPEECH, which leads to the toast case.
        if (recognizer) {
            ResolveInfo screen = new ResolveInfo();
            screen.activityInfo = new ActivityInfo();
            screen.activityInfo.packageName = ENGINE;
            screen.activityInfo.name = ENGINE + ".RecognitionActivity";
            packages.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), screen);
        }
    }

    @Test
    public void voiceResultsComeBackAsAListAndThePickIsSearched() {
        install(true);
        MainActivity main = start();
        touchDown(view(main, "browser_voiceBtn"));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Two recognition results come back; the screen lists both in a dialog titled for choosing
        // a result.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("天气", "天启"))));
        idle();
        AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择结果", shadowOf(results).getTitle());
        ListView list = (ListView) shadowOf(results).getView();
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1 searches the second result, so its URL-encoded text appears as the wd
        // parameter loaded in tab 0.
        list.performItemClick(null, 1, 1);
        idle();
        assertFalse(results.isShowing());
        assertEquals("http://www.baidu.com/s?wd=%E5%A4%A9%E5%90%AF", url(main, 0));
    }

    @Test
    public void withoutARecognizerAToastOrTheEngineDownloadSaysSo() {
        // With no voice package installed, the button offers to download the engine, and the
        // positive button opens its market details URI.
        MainActivity main = start();
        touchDown(view(main, "browser_voiceBtn"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载语音识别引擎？", shadowOf(offer).getMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + ENGINE), shadowOf(main).getNextStartedActivity().getData());

        // Once the package is installed without a recognizer screen, a toast is shown and no
        // activity starts.
        install(false);
        touchDown(view(main, "browser_voiceBtn"));
        assertEquals("当前语音识别设备不可用...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndItsDownloadOpened() throws Exception {
        TestHost.startStandIns();
        try {
            MainActivity main = start();
            // The offer appears only after the version check completes, so the test polls for the
            // dialog.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版本下载", shadowOf(offer).getTitle());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("http://service.example/files/browser/foxime_wx.apk", url(main, 0));
            assertEquals("http://service.example/files/browser/foxime_wx.apk", bar(main));
        } finally {
            TestHost.stopStandIns();
        }
    }

    @Test
    public void linksFromOtherAppsOpenInANewCurrentTab() {
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindDownloadService();
        // The VIEW intent's URL loads in tab 0, and the windows button counts 1.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/a"))).setup();
        MainActivity main = controller.get();
        assertEquals("http://news.example/a", url(main, 0));
        assertEquals("1", label(view(main, "browser_WindowsBtn")));

        // A second link opens a new tab and makes it current; in these checks getWebViews entry 2
        // belongs to tab 1, one above the tab index.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/b")));
        idle();
        assertEquals(1, Common.currentTabIndex);
        assertSame(main.getWebViews().get(2), main.webView);
        assertEquals("http://news.example/a", url(main, 0));
        assertEquals("http://news.example/b", url(main, 1));
        assertEquals("2", label(view(main, "browser_WindowsBtn")));

        // "open in new tab" from the bookmarks screen takes the same road
        click(main, "browser_bookmarkBtn");
        // A bookmarks-screen result with EXTRA_ID_NEW_TAB set opens its URL in a new tab 2, just
        // as a link does.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_ID_URL", "http://news.example/c").putExtra("EXTRA_ID_NEW_TAB", true));
        idle();
        assertEquals(2, Common.currentTabIndex);
        assertEquals("http://news.example/b", url(main, 1));
        assertEquals("http://news.example/c", url(main, 2));
        assertEquals(3, thumbnails(windows(main)).getCount());

        // with 9 windows open, a link opens in the current one
        for (int i = 4; i <= 10; i++)
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/" + i)));
        idle();
        assertEquals(8, Common.currentTabIndex);
        assertEquals("http://news.example/10", url(main, 8));
        assertEquals("9", label(view(main, "browser_WindowsBtn")));
    }

    @Test
    public void withTheRestoreSettingTheLastPageReopens() {
        MainActivity main = start();
        // The restore setting is turned on before the page loads and the state is saved, so the
        // rebuilt activity reopens that page instead of home.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", true).commit();
        enter(main, "last.example");
        pageLoads(main);
        Bundle saved = new Bundle();
        main.onSaveInstanceState(saved);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertFalse(showsHome(again));
        assertEquals("http://last.example", url(again, 0));
    }

    @Test
    public void backClosesVideoThenGoesBackThenHomeThenExits() throws InterruptedException {
        MainActivity main = start();
        enter(main, "a.example");
        pageLoads(main);
        enter(main, "b.example");
        pageLoads(main);
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Thread.sleep(200); // back counts 200 ms after the start (by the wall clock)
        boolean[] hidden = {false};
        // The callback flips hidden when the screen asks to close the custom view, so the first
        // back can be shown to close only the video.
        shadowOf(main.webView).getWebChromeClient().onShowCustomView(new View(main), () -> hidden[0] = true);
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(hidden[0]);
        assertEquals("http://b.example", url(main, 0));
        key(main, KeyEvent.KEYCODE_BACK);
        // After the video, back walks the tab's history from b to a, then shows home, and only the
        // back after that finishes the activity.
        assertEquals("http://a.example", url(main, 0));
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(showsHome(main));
        assertFalse(main.isFinishing());
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeKeysSwitchTabsOrWalkHistoryPerSetting() {
        MainActivity main = start();
        // With SWITCH_TABS the volume keys change the current window, and a toast names the window
        // number and its URL.
        setting(main, "GeneralVolumeKeysBehaviour", "SWITCH_TABS");
        enter(main, "a.example");
        pageLoads(main);
        newWindow(main);
        enter(main, "b.example");
        pageLoads(main);
        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, Common.currentTabIndex);
        assertSame(main.getWebViews().get(1), main.webView);
        assertEquals("第 1 个窗口：http://a.example", ShadowToast.getTextOfLatestToast());
        // The page entered after switching loads in tab 0 and leaves tab 1's page as it was.
        enter(main, "c.example");
        pageLoads(main);
        assertEquals("http://c.example", url(main, 0));
        assertEquals("http://b.example", url(main, 1));
        // from and to a window on its home page
        newWindow(main);
        key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, Common.currentTabIndex);
        assertEquals("http://b.example", bar(main));
        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(2, Common.currentTabIndex);
        assertTrue(showsHome(main));
        // A window on its home page shows home with an empty URL bar.
        assertEquals("", bar(main));
        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertSame(main.getWebViews().get(1), main.webView);

        // With HISTORY the volume keys walk tab 0's history instead: up goes back from c to a,
        // down goes forward to c.
        setting(main, "GeneralVolumeKeysBehaviour", "HISTORY");
        key(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals("http://a.example", url(main, 0));
        key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("http://c.example", url(main, 0));
    }

    @Test
    public void exitStartsTheCacheClearingAndResetsCommon() {
        MainActivity main = start();
        enter(main, "a.example");
        pageLoads(main);
        newWindow(main);
        // A touch-down on the settings button opens the menu, whose exit item is clicked directly.
        touchDown(view(main, "browser_SettingBtn"));
        main.menuPopup.getContentView().findViewById(id("id", "browser_menu_exit")).performClick();
        idle();
        assertTrue(main.isFinishing());
        Intent service;
        // Services started earlier are skipped until the cache-clearing service is found.
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(ClearCacheService.class.getName()));
        // After exit, Common's tab index is back to 0 and its window thumbnail, display index and
        // URL text collections are empty.
        assertEquals(0, Common.currentTabIndex);
        assertTrue(Common.windowThumbnails.isEmpty() && Common.displayIndexList.isEmpty() && Common.urlTextMap.isEmpty());
    }
}
