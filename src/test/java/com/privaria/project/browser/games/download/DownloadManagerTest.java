package com.privaria.project.browser.games.download;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.deliverServiceCommands;
import static com.privaria.project.TestHost.id;
import static com.privaria.project.TestHost.idle;
import static com.privaria.project.TestHost.longPress;
import static com.privaria.project.TestHost.view;
import static com.privaria.project.TestHost.visibleText;
import static com.privaria.project.TestHost.waitFor;
import static com.privaria.project.browser.games.GameCentreTest.assertInstalls;
import static com.privaria.project.browser.games.GameCentreTest.confirm;
import static com.privaria.project.browser.games.GameCentreTest.homeGrid;
import static com.privaria.project.browser.games.GameCentreTest.started;
import static com.privaria.project.browser.games.GameCentreTest.tap;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.StalledNetwork;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The download manager, opened from the browser's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class DownloadManagerTest {

    /**
     * Both fields are null until open runs, so key, tabBackground and every rows check must come
     * after it.
     */
    private DownloadActivity manager;
    private ListView rows;

    @Before
    public void setUp() throws Exception {
        TestHost.startStandIns();
        // Common.downloadInfoMap is static and outlives a single test, so rows left from an
        // earlier test would otherwise appear in this test's list.
        Common.downloadInfoMap.clear();
        StalledNetwork.clean();
    }

    @After
    public void tearDown() throws Exception {
        StalledNetwork.clean();
        TestHost.stopStandIns();
    }

    /**
     * Asks the main activity that owns the grid to open downloads, then builds DownloadActivity
     * from the intent that started() returns, and keeps its list view for the row checks.
     */
    private void open(GridView grid) throws InterruptedException {
        ((MainActivity) grid.getContext()).openDownloads();
        manager = Robolectric.buildActivity(DownloadActivity.class, started()).setup().get();
        rows = (ListView) view(manager, "download_listview");
    }

    /**
     * Only an ACTION_DOWN event is sent; idle runs the queued main-looper work so the tab switch
     * is visible before the next assertion.
     */
    private void key(int code) {
        manager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    /**
     * Yields the drawable resource id the tab button's background came from, which the tests
     * compare with the "clicked" drawables.
     */
    private int tabBackground(String button) {
        return shadowOf(view(manager, button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void downloadingTabCancelsAndResumesThenMovesTheFinishedRow() throws Exception {
        GridView grid = homeGrid();
        StalledNetwork network = new StalledNetwork();
        // Each tap is followed by awaitRequest, so tile 0's and tile 1's downloads both have
        // requests in flight before tile 0 is tapped again to pause it.
        tap(grid, 0);
        network.awaitRequest();
        tap(grid, 1);
        network.awaitRequest();
        tap(grid, 0); // paused from its tile
        deliverServiceCommands();
        open(grid);
        assertEquals(id("drawable", "downloading_clicked"), tabBackground("downloading_btn"));
        assertEquals(2, rows.getCount()); // newest first
        // Newest first puts tile 1's game, the second one started, at the top.
        assertTrue(visibleText(rows).startsWith("飞刀大师"));
        longPress(rows, 0); // held, then lifted: the row is not also paused
        // No service was started, so the long press alone did not pause or resume the row.
        assertNull(shadowOf(app()).peekNextStartedService());
        // Accepting the cancel dialog removes the top row (download 1001) from the list, the DAO
        // and the file system, which the next three assertions check.
        confirm();
        deliverServiceCommands();
        assertEquals(1, rows.getCount());
        assertNull(new DownloadDao(app()).queryById(1001));
        assertFalse(StalledNetwork.file(1001).exists());
        // Lets the held request finish, so the resumed download of 1000 can complete and install.
        network.release();
        rows.performItemClick(rows.getChildAt(0), 0, 0); // 星际矿工 was paused: it resumes
        deliverServiceCommands();
        assertInstalls(started(), 1000);
        // the last row finished, the downloaded tab shows 3 seconds later, with it
        waitFor(() -> {
            // Each poll moves the main looper 100 ms of simulated time, so the 3-second switch to
            // the downloaded tab happens without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(100, MILLISECONDS);
            return tabBackground("downloaded_btn") == id("drawable", "downloaded_clicked");
        });
        assertTrue(visibleText(rows).contains("星际矿工"));
    }

    @Test
    public void downloadedTabInstallsAndDeletesAndTheDpadSwitchesTabs() throws Exception {
        // No StalledNetwork is created in this test, so the tap's download runs through to its
        // install before the manager opens.
        GridView grid = homeGrid();
        tap(grid, 0);
        assertInstalls(started(), 1000);
        open(grid);
        // DPAD_LEFT moves from the downloading tab to the downloaded tab; DPAD_RIGHT at the end
        // moves back.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(id("drawable", "downloaded_clicked"), tabBackground("downloaded_btn"));
        rows.getChildAt(0).findViewById(id("id", "install_btn")).performClick();
        assertInstalls(started(), 1000);
        // Delete asks first; after confirm a toast names the deleted game and its row, file and
        // DAO record are gone.
        rows.getChildAt(0).findViewById(id("id", "delete_btn")).performClick();
        confirm();
        assertEquals("已删除 “星际矿工” ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getCount());
        assertFalse(StalledNetwork.file(1000).exists());
        assertNull(new DownloadDao(app()).queryById(1000));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(id("drawable", "downloading_clicked"), tabBackground("downloading_btn"));
    }
}
