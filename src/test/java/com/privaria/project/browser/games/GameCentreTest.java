package com.privaria.project.browser.games;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.click;
import static com.privaria.project.TestHost.deliverServiceCommands;
import static com.privaria.project.TestHost.id;
import static com.privaria.project.TestHost.idle;
import static com.privaria.project.TestHost.launch;
import static com.privaria.project.TestHost.string;
import static com.privaria.project.TestHost.view;
import static com.privaria.project.TestHost.visibleText;
import static com.privaria.project.TestHost.waitFor;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.StalledNetwork;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.games.util.AppStorage;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stubs.gameservice.GameServiceStandIn;

/** The game centre from the browser's home game grid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class GameCentreTest {

    /**
     * The current test's home grid; browserToBackground, backToBrowser and badge take the activity
     * and tiles from it, so it must be set before they run.
     */
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestHost.startStandIns();
        Common.downloadInfoMap.clear(); // the process-wide download states of an earlier test
        // Frees port 80 from a stall a failed test left and deletes the game downloads' files, so
        // no downloaded id carries over.
        StalledNetwork.clean();
    }

    @After
    public void tearDown() throws Exception {
        // Runs again after the test, freeing port 80 if a test ended while its StalledNetwork
        // still held it.
        StalledNetwork.clean();
        TestHost.stopStandIns();
    }

    /** The browser's start, then its second home page: the game grid. */
    public static GridView homeGrid() {
        // Each call launches a new browser, so a second call stands for a restart and the tiles
        // are read again.
        return (GridView) view(launch(), "gridView1");
    }

    /** A tap on a tile: its wave animation ends, then the tile acts. */
    public static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Twenty steps of 16 ms move the main looper's clock by 320 ms, enough for the tile's wave
        // animation to end and its action to run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, MILLISECONDS);
        }
    }

    private TextView badge(int position) {
        // The tile's browser_process view: it shows the download percentage and, when paused, the
        // browser_onpause background.
        return (TextView) grid.getChildAt(position).findViewById(id("id", "browser_process"));
    }

    /** The next activity the app starts, waiting for one started from a download thread. */
    public static Intent started() throws InterruptedException {
        // A download finishes on its own thread, so its start can come later; the peek waits
        // without consuming, and the get then takes one intent.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void assertInstalls(Intent intent, int id) {
        // An install is a view intent with the package-archive MIME type whose path is the game
        // id's download file, for id 1000 /sdcard/17VEEBrowser/download/1000.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(StalledNetwork.file(id).getPath(), intent.getData().getPath());
    }

    /** Another program on the device: a game's package with its launcher activity. */
    static void install(String pkg) {
        // Registers the package, then gives it pkg.MainActivity with a MAIN and LAUNCHER filter,
        // so the package has a launcher activity the app can start, as installedGameStarts checks.
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        packages.installPackage(info);
        ComponentName game = new ComponentName(pkg, pkg + ".MainActivity");
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
    }

    public static void confirm() {
        // Presses the positive button of the newest alert dialog, then idles so the work the click
        // posts has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void tileDownloadsPausesResumesAndInstalls() throws Exception {
        grid = homeGrid();
        assertEquals(6, grid.getChildCount()); // the five first-run games and the "add" tile
        assertTrue(visibleText(grid).contains("象棋高手"));
        // without the SD card a tap only says so; the card back, the tile downloads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(grid, 0);
        assertEquals(string("browser_sdcard_disabled_install"), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // From here port 80 takes the download's connection without answering, so it stays under
        // way.
        StalledNetwork network = new StalledNetwork();
        tap(grid, 0);
        // Blocks until the download connects; the server socket gives up after 10 seconds with an
        // exception.
        network.awaitRequest();
        // A second tap on a running tile pauses it.
        tap(grid, 0);
        deliverServiceCommands();
        // No body byte has arrived, so the paused badge reads 0%.
        assertEquals("0%", badge(0).getText().toString());
        assertEquals(View.VISIBLE, badge(0).getVisibility());
        assertEquals(id("drawable", "browser_onpause"), shadowOf(badge(0).getBackground()).getCreatedFromResId());
        network.release();
        tap(grid, 0);
        deliverServiceCommands();
        assertInstalls(started(), 1000);
        assertEquals(new File("stubs/www/EasyPlay/apk/starminer.apk").length(), StalledNetwork.file(1000).length());
        waitFor(() -> "100%".equals(badge(0).getText().toString()));
    }

    @Test
    public void longPressDeletesAfterRestartOrCancels() throws Exception {
        grid = homeGrid();
        tap(grid, 0);
        assertInstalls(started(), 1000);
        grid = homeGrid(); // the browser again: the finished download comes from the database
        // The listener is called directly with tile 0's view and position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // A finished download gets a different question from one still under way, as the second
        // dialog below shows.
        assertEquals("确定删除星际矿工吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Confirming removes both the download file and its database row.
        assertFalse(StalledNetwork.file(1000).exists());
        assertNull(new DownloadDao(app()).queryById(1000));
        StalledNetwork network = new StalledNetwork();
        tap(grid, 1);
        network.awaitRequest();
        // Long press while tile 1, id 1001, still waits for its answer.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        assertEquals("确定取消下载飞刀大师吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // The cancel reaches the service as a command, delivered here before the file and row are
        // checked.
        deliverServiceCommands();
        assertFalse(StalledNetwork.file(1001).exists());
        assertNull(new DownloadDao(app()).queryById(1001));
        // Hands port 80 back to the file server before tearDown.
        network.release();
    }

    @Test
    public void restoredDownloadsShowOnTheirOwnTiles() throws Exception {
        DownloadEntity big = new DownloadEntity(); // tile 1, paused at 25 of 30 MB in an earlier run
        big.setGameId(1001);
        big.setGamePosition(1);
        big.setSize(30000000);
        // 25000000 of 30000000 bytes is 83.3%, which the badge shows as 83% after the restart.
        big.setDownloadedSize(25000000);
        new DownloadDao(app()).insert(big);
        DownloadEntity famous = new DownloadEntity(); // row 0 of the famous list, paused
        famous.setGameId(1100);
        famous.setSize(41305);
        // No downloaded size is set, so its row shows 0% in the famous list.
        new DownloadDao(app()).insert(famous);
        DownloadEntity other = new DownloadEntity(); // row 2 of the first category's first type, paused
        other.setGameId(2002);
        other.setSize(41305);
        new DownloadDao(app()).insert(other);
        grid = homeGrid();
        assertEquals(View.VISIBLE, badge(1).getVisibility()); // from the first showing of the tiles
        assertEquals(id("drawable", "browser_onpause"), shadowOf(badge(1).getBackground()).getCreatedFromResId());
        // The percentage is checked only after the browser has been to the background and back.
        browserToBackground();
        backToBrowser();
        assertEquals("83%", badge(1).getText().toString());
        assertEquals(View.VISIBLE, badge(1).getVisibility());
        // Tile 0 has no stored download, so its badge stays hidden.
        assertEquals(View.INVISIBLE, badge(0).getVisibility());
        GameListActivity list = famousList();
        assertEquals("0%/继续", rowState(list, 0));
        assertEquals("免费/下载", rowState(list, 2)); // the other list's download is not on this one
    }

    @Test
    public void installedGameStarts() throws Exception {
        // With the package installed, the tile's tap launches the game instead of downloading it.
        install("com.example.games.fruitlink");
        grid = homeGrid();
        tap(grid, 2);
        assertEquals(new ComponentName("com.example.games.fruitlink", "com.example.games.fruitlink.MainActivity"),
                started().getComponent());
    }

    /** The "add" tile of the home grid opens the famous-games list; the browser goes to the background. */
    private GameListActivity famousList() throws InterruptedException {
        grid = homeGrid();
        // Position 5 is the sixth tile, the add tile after the five games.
        tap(grid, 5);
        Intent intent = started();
        assertTrue(intent.getBooleanExtra("isFamous", false));
        // The browser is paused and stopped before the list is built, the order in which a new
        // activity covers it.
        browserToBackground();
        return Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
    }

    private void browserToBackground() {
        getInstrumentation().callActivityOnPause((Activity) grid.getContext());
        getInstrumentation().callActivityOnStop((Activity) grid.getContext());
    }

    private static Instrumentation getInstrumentation() {
        // Its instrumentation calls the lifecycle callbacks on the activities directly.
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    /** Back from the list: the browser's home screen comes to the front again. */
    private void backToBrowser() {
        // Restart, start, resume is the order of an activity returning from stopped; idling then
        // runs what these callbacks posted.
        getInstrumentation().callActivityOnRestart((Activity) grid.getContext());
        getInstrumentation().callActivityOnStart((Activity) grid.getContext());
        getInstrumentation().callActivityOnResume((Activity) grid.getContext());
        idle();
    }

    /** Row button of row n of a game list. */
    static void rowButton(GameListActivity list, int n) {
        list.gameListView.getChildAt(n).findViewById(id("id", "game_item_download_btn")).performClick();
        // Idling runs the work the click posted before the caller's assertions.
        idle();
    }

    static void awaitToast(String text) throws InterruptedException {
        // For toasts shown after background work such as a refresh, which can arrive after the
        // click returns.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void famousListRefreshesFromTheService() throws Exception {
        GameListActivity list = famousList();
        assertEquals("知名游戏", ((TextView) view(list, "gamelist_title")).getText().toString());
        assertEquals(5, list.gameListView.getAdapter().getCount()); // raw/browser_gamecache
        assertTrue(visibleText(list.gameListView).contains("飞刀大师"));
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved, set to null for one refresh, then restored for the
        // downloads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(list, "btn_game_refresh");
        assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        rowButton(list, 0);
        rowButton(list, 1);
        started(); // both downloads ran to their end
        started();
        click(list, "btn_game_refresh"); // new content: the famous downloads are dropped
        awaitToast("已更新至最新数据");
        // The new content is written to browser_gamecache.json exactly as list.toJson() renders
        // it.
        assertEquals(list.toJson(), AppStorage.readFile(list, "browser_gamecache.json"));
        // Ids 1100 and 1101 are famous rows 0 and 1, just downloaded.
        assertFalse(Common.downloadInfoMap.containsKey(1100) || Common.downloadInfoMap.containsKey(1101));
        assertTrue(visibleText(list.gameListView).contains("类别：动作"));
        getInstrumentation().callActivityOnPause(list); // back on the list, it comes from that cache
        getInstrumentation().callActivityOnResume(list);
        idle();
        assertEquals(5, list.gameListView.getAdapter().getCount());
        // With the game service stopped, a refresh ends in a different error toast than with no
        // network.
        GameServiceStandIn.stop();
        click(list, "btn_game_refresh");
        awaitToast("网络错误");
    }

    private static String rowState(GameListActivity list, int n) {
        View row = list.gameListView.getChildAt(n);
        // The state text and the button text joined by a slash, for example "0%/继续".
        return ((TextView) row.findViewById(id("id", "game_item_btnstates"))).getText() + "/"
                + ((TextView) row.findViewById(id("id", "game_item_download_btn"))).getText();
    }

    @Test
    public void rowButtonDownloadsPausesResumesInstallsAndLaunches() throws Exception {
        GameListActivity list = famousList();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        rowButton(list, 0); // without the SD card the tap only says so
        assertEquals(string("browser_sdcard_disabled_install"), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StalledNetwork network = new StalledNetwork();
        rowButton(list, 0);
        // Row 0 is game 1100; the first press starts its download with this toast.
        assertEquals(app().getString(id("string", "browser_Main_DownloadStartedMsg")), ShadowToast.getTextOfLatestToast());
        network.awaitRequest();
        // The second press pauses it.
        rowButton(list, 0);
        deliverServiceCommands();
        assertEquals("0%/继续", rowState(list, 0)); // from the service's status_change
        network.release();
        // After the release, the resumed download is served in full by the file server.
        rowButton(list, 0);
        deliverServiceCommands();
        assertInstalls(started(), 1100); // the finished download
        // The row's downloaded state is waited for, not asserted once.
        waitFor(() -> rowState(list, 0).equals("已下载/开始"));
        rowButton(list, 0);
        // The game is not installed yet, so the button starts the installer again.
        assertInstalls(started(), 1100);
        install("com.example.games.starminer");
        // With the package installed, the same button launches the game.
        rowButton(list, 0);
        assertEquals("com.example.games.starminer", started().getComponent().getPackageName());
        // A click on the row itself, not its button, opens the detail screen.
        list.gameListView.getChildAt(1).performClick();
        assertEquals(GameDetailActivity.class.getName(), started().getComponent().getClassName());
        // Menu item 0 opens the game download manager.
        shadowOf(list).clickMenuItem(0);
        assertEquals(DownloadActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void famousDownloadIsNoHomeTile() throws Exception {
        GameListActivity list = famousList();
        StalledNetwork network = new StalledNetwork();
        rowButton(list, 0);
        network.awaitRequest();
        rowButton(list, 0);
        // The download and its pause happened while the browser was stopped; back in front, the
        // home screen receives the pause's status_change.
        backToBrowser();
        deliverServiceCommands(); // the pause: status_change while the home screen listens
        // Game 1100 is on no home tile, so tile 0 keeps its badge hidden.
        assertEquals(View.INVISIBLE, badge(0).getVisibility());
        network.release();
    }

    @Test
    public void detailShowsTheGameAndQueuesItsDownload() throws Exception {
        GameListActivity list = famousList();
        click(list, "btn_game_refresh"); // the service's list carries the type names
        awaitToast("已更新至最新数据");
        list.gameListView.getChildAt(0).performClick();
        // Row 0 opens game 1100's detail, filled from the refreshed service data.
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, started()).setup().get();
        String text = visibleText(detail.getWindow().getDecorView());
        for (String shown : new String[] { "星际矿工", "类别：休闲", "版本：1.2.0", "大小：12M", "上传时间：2013-03-12", "驾驶矿船" }) {
            assertTrue(text, text.contains(shown));
        }
        ((Gallery) view(detail, "gameimgs_gallery")).setSelection(1);
        idle();
        ViewGroup dots = (ViewGroup) ((ViewGroup) view(detail, "image_ball")).getChildAt(0);
        assertEquals(2, dots.getChildCount());
        assertEquals(id("drawable", "browser_whitepoint_new"),
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // The download is queued with a toast, and the file server runs it to the install intent.
        click(detail, "game_downloadnow");
        assertEquals("<<星际矿工>>已添加到下载列表", ShadowToast.getTextOfLatestToast());
        assertInstalls(started(), 1100); // the queued download ran to its end
        // Downloading later only closes the detail screen.
        click(detail, "game_download_later");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void exitClearsTheImageCache() throws Exception {
        MainActivity main = launch();
        File cached = new File(AQUtility.getCacheDir(app()), "icon");
        assertTrue(cached.createNewFile());
        shadowOf(Looper.getMainLooper()).idleFor(300, MILLISECONDS); // back counts 200 ms after the start
        Thread.sleep(300); // (by the wall clock)
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent clear;
        // Services started during the launch come first; intents are taken until the
        // cache-clearing one.
        do {
            clear = shadowOf(app()).getNextStartedService();
        } while (!clear.getComponent().getClassName().equals(ClearCacheService.class.getName()));
        // Built and started with start id 1; the test then waits until the cached file is gone and
        // the service has stopped itself.
        ClearCacheService service = Robolectric.buildService(ClearCacheService.class, clear).create().startCommand(0, 1).get();
        waitFor(() -> !cached.exists() && shadowOf(service).isStoppedBySelf());
    }
}
