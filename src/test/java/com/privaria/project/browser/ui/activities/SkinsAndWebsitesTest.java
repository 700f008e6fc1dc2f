/*
 * Drives the home screen, the skin screen and the add-website screen under Robolectric with native
 * graphics, and routes every AsyncTask through the test's own pool so that settle can wait for
 * list downloads and icon downloads to finish. openAddTile swipes to a home page, clicks its last
 * tile and builds the WebsiteActivity from the intent MainActivity started, keeping that intent in
 * started; backTo then passes the closed screen's result back to MainActivity with the same
 * intent. Colours are compared by rendering drawables into a small bitmap, and shown icons by the
 * file their bitmap was read from.
 */
package com.privaria.project.browser.ui.activities;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.id;
import static com.privaria.project.TestHost.idle;
import static com.privaria.project.TestHost.launch;
import static com.privaria.project.TestHost.longPress;
import static com.privaria.project.TestHost.view;
import static com.privaria.project.TestHost.visibleText;
import static com.privaria.project.browser.ui.activities.SettingsTest.fromMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubs.http.FileServerStandIn;

/**
 * Skins from the menu, adding and deleting home-page tiles, the link-list
 * update on start and the downloaded link icons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinsAndWebsitesTest {

    /** The app's background tasks, so a test can wait until they are all done. */
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * Intent of the screen last opened from MainActivity; receiveResult needs it, so backTo works
     * only after openAddTile or after a test has set it itself.
     */
    private Intent started;

    @Before
    public void startStandIns() throws Exception {
        TestHost.startStandIns();
        // Set before any activity launches, so their AsyncTasks land on tasks; with four core
        // threads and an unbounded queue, extra tasks wait in the queue instead of being rejected.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    @After
    public void stopStandIns() throws Exception {
        TestHost.stopStandIns();
        // Interrupts pool threads still running, such as a download, so none outlives the test.
        tasks.shutdownNow();
    }

    /** Runs until no background task is left and their results have been shown; fails when tasks go on. */
    private void settle() throws InterruptedException {
        // Idling the main looper can post new tasks, because views that bind again start
        // downloads; the loop repeats until the pool is still empty after a pass, and 50 passes is
        // the limit.
        int rounds = 0;
        do {
            assertTrue("background tasks go on", rounds++ < 50);
            TestHost.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); // a few frames: views bind again
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
    }

    /**
     * Home page i is child i of scrollLayout, and each page holds its own grid.
     */
    static GridView grid(MainActivity main, int page) {
        return (GridView) main.scrollLayout.getChildAt(page).findViewById(id("id", "browser_myGrid"));
    }

    /** Scrolls a list or grid to the item and returns its view. */
    static View item(AbsListView list, int position) {
        list.setSelection(position);
        idle();
        // Child indexes count from the first visible row: position 24 with first visible position
        // 12 is child 12.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String tileTitle(MainActivity main, int page, int position) {
        // Reads the ItemBean from the adapter, so this works for a tile that is not laid out.
        return ((ItemBean) grid(main, page).getAdapter().getItem(position)).getTitle();
    }

    /** A slow horizontal drag across the home pages to this page. */
    static void swipeTo(MainActivity main, int page) {
        // The finger goes down one page-distance per page to the right of x=10 and is dragged back
        // to x=10. For example, from page 0 to page 2 with a width of 480, it goes down at 970 and
        // ends at 10.
        float from = 10 + (page - main.scrollLayout.getCurrentScreen()) * main.scrollLayout.getWidth();
        main.scrollLayout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        main.scrollLayout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        // The second move repeats x=10 980 ms after the first, so the drag ends at rest.
        main.scrollLayout.onTouchEvent(MotionEvent.obtain(0, 990, MotionEvent.ACTION_MOVE, 10, 100, 0));
        main.scrollLayout.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 100, 0));
        // A second of looper time lets the page scroll finish before the current screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(page, main.scrollLayout.getCurrentScreen());
    }

    /** The "add" tile (the last) of a home page; the add-website screen it opens. */
    private WebsiteActivity openAddTile(MainActivity main, int page) {
        swipeTo(main, page);
        GridView grid = grid(main, page);
        // The add tile is always the grid's last item, so its position is count minus one; the
        // same number is passed as the item id.
        int add = grid.getCount() - 1;
        grid.performItemClick(item(grid, add), add, add);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Taking the next started intent consumes it; it is kept for backTo.
        started = shadowOf(main).getNextStartedActivity();
        // Robolectric does not run an activity from startActivity, so the screen is built here
        // from the intent.
        return Robolectric.buildActivity(WebsiteActivity.class, started).setup().get();
    }

    /** What Android does when a screen started for a result closes. */
    private void backTo(MainActivity main, Activity done) {
        // Only a finishing screen has a final result; this catches a screen that stayed open.
        assertTrue(done.isFinishing());
        shadowOf(main).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    private static void pickCategory(WebsiteActivity sites, int category) {
        ListView categories = (ListView) view(sites, "listViewClass");
        // The same position is given as both the position and the id, as in openAddTile.
        categories.performItemClick(item(categories, category), category, category);
        idle();
    }

    private static View siteRow(WebsiteActivity sites, int position) {
        return item((ListView) view(sites, "listViewWeb"), position);
    }

    private static void addAll(WebsiteActivity sites) {
        View button = view(sites, "rlButAddAll");
        // A down and an up at the same point, delivered as touch events, the way a tap arrives.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The colour a drawable paints at its centre. */
    static int colour(Drawable drawable) {
        // The centre pixel (4,4) of a 9 by 9 bitmap stays clear of the edges of the drawable.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 9, 9);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    static int colour(String drawable) {
        // Looks up the drawable resource by name, so the expected colour comes from the app's own
        // drawable rather than a fixed number.
        return colour(app().getDrawable(id("drawable", drawable)));
    }

    /** The file an image view's bitmap was read from (legacy graphics). */
    static String shownFile(View image) {
        return shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static void assertMarkOnlyOn(GridView skins, int inUse) {
        // Checks only the laid-out cells; the mark must be VISIBLE on the skin in use and
        // INVISIBLE, not GONE, on every other cell.
        for (int i = 0; i < skins.getChildCount(); i++) {
            View mark = skins.getChildAt(i).findViewById(id("id", "browser_SkinUse"));
            assertEquals("cell " + i, i == inUse ? View.VISIBLE : View.INVISIBLE, mark.getVisibility());
        }
    }

    @Test
    public void skinFromTheMenuRepaintsTheMainScreen() {
        MainActivity main = launch();
        ChangeSkinActivity skins = fromMenu(main, "browser_menu_skin", ChangeSkinActivity.class);
        // fromMenu built this screen itself, so its own intent stands for the one MainActivity
        // started, for backTo.
        started = skins.getIntent();
        GridView grid = (GridView) view(skins, "browser_colorGrid");
        // The whole window's text: the title, then the six skin names in grid order.
        assertEquals("更换皮肤\n默认\n蓝色\n粉色\n木纹\n竹子\n水墨\n", visibleText(skins.getWindow().getDecorView()));
        assertMarkOnlyOn(grid, 0);
        // Cell 2 is the pink skin, as the colour checks below expect.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(skins).getResultCode());
        backTo(main, skins);
        assertEquals(colour("browser_bg_mainpage_new_pink"), colour(view(main, "browser_bg_main").getBackground()));
        assertEquals(colour("browser_tb_background_topbar_pink"), colour(view(main, "browser_topbar").getBackground()));
        // Lets the grid bind its tiles again with the new skin before a tile is read.
        idle();
        View tile = grid(main, 0).getChildAt(0);
        assertEquals(colour("browser_bg_cubes_pink"), colour(tile.findViewById(id("id", "browser_rlBack")).getBackground()));

        // the mark follows the skin in use, also in a recycled cell; the same skin changes nothing
        skins = fromMenu(main, "browser_menu_skin", ChangeSkinActivity.class);
        grid = (GridView) view(skins, "browser_colorGrid");
        assertMarkOnlyOn(grid, 2);
        // Binds position 0 into the cell that shows the mark; the adapter must hide the mark again
        // instead of keeping the recycled cell's state.
        View recycled = grid.getAdapter().getView(0, grid.getChildAt(2), grid);
        assertEquals(View.INVISIBLE, recycled.findViewById(id("id", "browser_SkinUse")).getVisibility());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Choosing the skin already in use returns RESULT_CANCELED but still closes the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(skins).getResultCode());
        assertTrue(skins.isFinishing());
    }

    @Test
    public void addWebsitesToTheFirstAndThirdPage() throws Exception {
        MainActivity main = launch();
        // Lets the link-list update run on start before the add screen reads its file.
        settle();
        WebsiteActivity sites = openAddTile(main, 0);
        assertEquals("常用网站\n社区论坛\n生活旅行\n生活常用\n男性频道\n女性频道\n购物频道\n",
                visibleText(view(sites, "listViewClass")));
        assertTrue(visibleText(view(sites, "listViewWeb")).startsWith("新闻门户\n搜索\n网上商城\n开心社区\n"));
        // Row 3 is a site not yet on page 0.
        siteRow(sites, 3).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        backTo(main, sites);
        // The new tile takes position 24, just before the add tile, which moves to 25, so the
        // count goes from 25 to 26.
        assertEquals(26, grid(main, 0).getCount());
        assertEquals("开心社区", tileTitle(main, 0, 24));

        // "add all" on the third page: every site of the category, then nothing is left to add
        sites = openAddTile(main, 2);
        // Category 5 is the sixth in the list above.
        pickCategory(sites, 5);
        addAll(sites);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        backTo(main, sites);
        assertEquals(31, grid(main, 2).getCount());
        // The first of the added tiles comes right after the page's own tiles, at position 24.
        assertEquals("时尚", tileTitle(main, 2, 24));
        sites = openAddTile(main, 2);
        pickCategory(sites, 5);
        addAll(sites);
        // The second "add all" finds every site already there: it only shows a message and leaves
        // the screen open.
        assertEquals("所有链接已存在 , 不需要重复添加", ShadowToast.getTextOfLatestToast());
        assertFalse(sites.isFinishing());

        // saved: the next start shows them
        MainActivity again = launch();
        assertEquals("开心社区", tileTitle(again, 0, 24));
        assertEquals(31, grid(again, 2).getCount());
    }

    @Test
    public void aSiteAlreadyOnThePageOnlySaysSo() throws Exception {
        MainActivity main = launch();
        settle();
        WebsiteActivity sites = openAddTile(main, 0);
        View row = siteRow(sites, 0);
        // Site 0 is already on page 0, so its add button is hidden; site 3 is not, so its button
        // shows.
        assertEquals(View.INVISIBLE, row.findViewById(id("id", "websiteButAdd")).getVisibility());
        assertEquals(View.VISIBLE, siteRow(sites, 3).findViewById(id("id", "websiteButAdd")).getVisibility());
        row.performClick();
        assertEquals("已存在，不需重复添加", ShadowToast.getTextOfLatestToast());
        assertFalse(sites.isFinishing());
    }

    @Test
    public void addWebsiteScreenWithoutItsLinkFileOrWithEmptyCategories() throws Exception {
        MainActivity main = launch();
        settle();
        File links = new File(app().getFilesDir(), "addlinklist.xml");
        // Removes the list the start downloaded, so the add screen has to fall back.
        assertTrue(links.delete());
        WebsiteActivity sites = openAddTile(main, 0); // the bundled list stands in
        assertEquals("常用网站\n社区论坛\n生活旅行\n生活常用\n男性频道\n女性频道\n购物频道\n",
                visibleText(view(sites, "listViewClass")));
        // a list with sites of the first category only: the other six have no name and no site
        Files.writeString(links.toPath(), "<addlink><link><id>101</id><title>新闻门户</title><img>sina</img>"
                + "<url>http://sina.example/</url><category>常用网站</category></link></addlink>");
        sites = openAddTile(main, 0);
        // The category list keeps all seven rows even though only one has a name.
        assertEquals(7, ((ListView) view(sites, "listViewClass")).getCount());
        assertEquals("常用网站\n", visibleText(view(sites, "listViewClass")));
        pickCategory(sites, 1);
        // A category with no sites gives an empty list rather than an error.
        assertEquals(0, ((ListView) view(sites, "listViewWeb")).getCount());
    }

    @Test
    public void longPressDeletesAnAddedTileButNotADefaultOne() throws Exception {
        // a start with one added tile on the first page
        File files = app().getFilesDir();
        String lists = new String(app().getAssets().open("linklist.xml").readAllBytes(), "UTF-8");
        // The bundled list with one more link inserted before its closing tag, written before
        // launch, so the app starts with one added tile after the default ones.
        Files.writeString(new File(files, "linklist.xml").toPath(), lists.replaceFirst("</list>",
                "<link><id>104</id><title>开心社区</title><img>kaixin</img><url>http://kaixin.example/</url></link></list>"));
        MainActivity main = launch();
        GridView grid = grid(main, 0);
        // The default tiles, the one added tile and the add tile.
        assertEquals(26, grid.getCount());

        // Scrolls tile 0 into view so longPress has a laid-out child to press.
        item(grid, 0);
        longPress(grid, 0); // held, then lifted: the tile does not open as well
        assertEquals("您不能删除默认链接！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Nothing was loaded, so the press did not also open the tile.
        assertNull(shadowOf(main.webView).getLastLoadedUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the refusal leaves every tile in place.
        assertEquals(26, grid.getCount());

        // Position 24 is the added tile.
        item(grid, 24).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你是否想删除此链接？", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(25, grid.getCount());
        // The deletion is written to the saved list, not only removed from the grid.
        assertFalse(Files.readString(new File(files, "linklist.xml").toPath()).contains("kaixin"));
    }

    @Test
    public void startDownloadsANewerAddLinkList() throws Exception {
        launch();
        settle();
        File files = app().getFilesDir();
        // With no stored version, the start leaves linklist.xml as the bundled asset, replaces
        // addlinklist.xml with the served copy and stores version 1.
        assertEquals(new String(app().getAssets().open("linklist.xml").readAllBytes(), "UTF-8"),
                Files.readString(new File(files, "linklist.xml").toPath()));
        assertEquals(Files.readString(new File("stubs/www/files/browser/addlinklist.xml").toPath()),
                Files.readString(new File(files, "addlinklist.xml").toPath()));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("PREFERENCE_ADDLINK_FILEVERSION", 0));
    }

    @Test
    public void anEqualVersionKeepsTheAddLinkList() throws Exception {
        // Stored synchronously before launch, so the start sees version 1 already present and
        // downloads nothing.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("PREFERENCE_ADDLINK_FILEVERSION", 1).commit();
        launch();
        settle();
        assertEquals(new String(app().getAssets().open("addlinklist.xml").readAllBytes(), "UTF-8"),
                Files.readString(new File(app().getFilesDir(), "addlinklist.xml").toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aLinkIconIsDownloadedOnceAndShown() throws Exception {
        MainActivity main = launch();
        settle();
        WebsiteActivity sites = openAddTile(main, 0);
        // The icon lives in the link-icon directory under its drawable-style name.
        File icon = new File(Constants.getLinkIconsDir(), "browser_bg_wanbao.png");
        // the row's icon is not bundled and cannot be had: one failed download, no refresh, so no next one
        FileServerStandIn.stop();
        pickCategory(sites, 3);
        settle();
        assertFalse(icon.exists());
        // the network back, the next bind downloads it, shows it, and no download after that
        FileServerStandIn.start(new File("stubs/www"), 80);
        // Choosing the category again binds the rows again, which starts the download this time.
        pickCategory(sites, 3);
        settle();
        View row = siteRow(sites, 6);
        assertTrue(visibleText(row).startsWith("晚报"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/www/files/browser/linkicons/browser_bg_wanbao.png").toPath()),
                Files.readAllBytes(icon.toPath()));
        // The row shows the downloaded file itself, not a bundled drawable.
        assertEquals(icon.getPath(), shownFile(row.findViewById(id("id", "websiteItem"))));

        // added to the home page, the tile shows the same file
        row.performClick();
        backTo(main, sites);
        settle();
        View tile = item(grid(main, 0), 24);
        assertEquals(icon.getPath(), shownFile(tile.findViewById(id("id", "browser_ivIcon"))));

        // the tile's file gone: the grid redraws twice while its download waits, and one download runs
        icon.delete();
        CountDownLatch busy = new CountDownLatch(1);
        // Every core thread is blocked on the latch, so any new download waits in the queue, and
        // the queue's size counts the downloads that were asked for.
        for (int n = 0; n < tasks.getCorePoolSize(); n++) {
            tasks.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        }
        for (int n = 0; n < 2; n++) {
            ((BaseAdapter) grid(main, 0).getAdapter()).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Two rebinds of the grid leave only one download queued for the same icon.
        assertEquals(1, tasks.getQueue().size());
        // Releases the blocking tasks so the queued download can run.
        busy.countDown();
        settle();
        assertEquals(icon.getPath(), shownFile(item(grid(main, 0), 24).findViewById(id("id", "browser_ivIcon"))));

        // the tile's file gone and no network: the same on the home page
        icon.delete();
        // With the file deleted and the server down, the tile's download fails and no file
        // appears.
        FileServerStandIn.stop();
        ((BaseAdapter) grid(main, 0).getAdapter()).notifyDataSetChanged();
        settle();
        assertFalse(icon.exists());
    }
}
