/*
 * Drives downloads that a page's download listener starts, then checks them in the download list
 * the app opens, in the database through DownloadDao, and in the main screen's toasts. pageOffers
 * launches the browser, fires the listener and builds the list from the intent the app started.
 * row lays that list out so its first row exists, and pressStop clicks that row's stop button and
 * hands the command to the service. Each test starts from an empty BrowserCache item list, so the
 * item pageOffers reads back at index 0 is the one just offered.
 */
package com.privaria.project.browser.gamedb.download;

import static com.privaria.project.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privaria.project.ShadowWebIconDatabase;
import com.privaria.project.TestHost;
import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.StalledNetwork;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.ui.activities.DownloadsListActivity;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads a page offers: queued with the download service, recorded in the
 * browser's download list, which pauses, resumes, opens and deletes them, and reported on the main
 * screen when they end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class PageDownloadsTest {

    /**
     * Set by pageOffers or by a test itself; row, pressStop and the assertions read them, so they
     * must be set first.
     */
    private MainActivity main;
    private DownloadsListActivity list;

    @Before
    public void noItemsYet() {
        // BrowserCache is reached through a static getInstance, so items from an earlier test
        // could still sit at index 0, where pageOffers reads the new download.
        BrowserCache.getInstance().getItems().clear();
    }

    /** The page offers url; returns the recorded item and opens the list the app starts. */
    private DownloadItem pageOffers(String url, String mime) {
        main = launch();
        deliverServiceCommands();
        // The content length 60000 matches the first test's server file; after this call the app
        // starts the download list, which the next statement builds from that started intent.
        shadowOf(main.getCurrentWebView()).getDownloadListener().onDownloadStart(url, "ua", null, mime, 60000);
        list = Robolectric.buildActivity(DownloadsListActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Index 0 holds this download only because noItemsYet emptied the list first.
        return (DownloadItem) BrowserCache.getInstance().getItems().get(0);
    }

    private View row() {
        ListView rows = list.getListView();
        // A ListView that was never laid out has no child views; measuring it at exactly 480 by
        // 800 and laying it out fills it, so getChildAt(0) returns the first row's view.
        rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.getChildAt(0);
    }

    private void pressStop() {
        // The same button pauses a running download and resumes a paused one, as the first test
        // presses it twice; the command then reaches the download service so the stored status
        // changes.
        row().findViewById(id("id", "browser_DownloadRow_StopBtn")).performClick();
        deliverServiceCommands();
    }

    private static int status(DownloadItem item) {
        // Reads the status stored in the database, not the item's own fields, so it reflects what
        // the service wrote.
        return new DownloadDao(app()).queryById(item.getId()).getDownloadStatus();
    }

    @Test
    public void pageDownloadIsListedPausedResumedOpenedAndInTheManager() throws Exception {
        // a server that holds the file back after 10000 bytes until released, and answers Range
        byte[] file = new byte[60000];
        // One latch for all responses: each blocks after its first 10000 bytes until countDown,
        // and once it is at zero later responses run straight through.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A resume sends a header such as "bytes=10000-"; removing every non-digit leaves
            // 10000, and with no header the body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-59999/60000");
            }
            // For from = 10000 this answers 206 with Content-Range "bytes 10000-59999/60000" and a
            // length of 50000; a fresh request gets 200 with all 60000 bytes.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
            OutputStream out = exchange.getResponseBody();
            // Keeps the first burst inside what is left: at from = 55000 it is 5000, not 10000.
            int first = Math.min(10000, file.length - from);
            out.write(file, from, first);
            // Flushing lets the client receive and count the first part while the handler blocks
            // on the latch.
            out.flush();
            try {
                release.await();
            } catch (InterruptedException e) {
                return;
            }
            out.write(file, from + first, file.length - from - first);
            exchange.close();
        });
        server.start();
        // The later assertions expect the download here, the url's last segment in the download
        // folder; deleting it first keeps an earlier run's copy out of the length check.
        File saved = new File("/sdcard/17VEEBrowser/download/report.pdf");
        saved.delete();
        try {
            DownloadItem item = pageOffers("http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf",
                    "application/pdf");
            // StalledNetwork.clean deletes files named 1000 to 7999, the game downloads' ids, so a
            // page download's id is expected at 8000 or above.
            assertTrue("outside the games' ids", item.getId() >= 8000);
            assertEquals("report.pdf", item.getFileName());
            // The first 10000 bytes arrive before the server blocks, so the status can reach 3
            // while the connection is still held.
            waitFor(() -> status(item) == 3);

            pressStop();
            assertEquals(6, status(item));
            assertTrue(visibleText(row()).contains("report.pdf（已暂停）"));
            // Freed before the resume, so the resumed request gets its remaining bytes without a
            // stop, and the first connection's held handler finishes too.
            release.countDown();
            pressStop();
            waitFor(item::isFinished);
            assertEquals(string("browser_Main_DownloadFinishedMsg"), ShadowToast.getTextOfLatestToast());
            assertTrue(visibleText(row()).contains("report.pdf（已完成）"));
            assertEquals(saved.getPath(), item.getFilePath());
            assertEquals(file.length, saved.length());

            // A click on a finished row starts a view intent carrying the item's MIME type and
            // file path.
            row().performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals("application/pdf", open.getType());
            assertEquals(item.getFilePath(), open.getData().getPath());

            waitFor(() -> status(item) == 1); // the service writes the row after its finished broadcast
            main.openDownloads();
            Activity manager = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity())
                    .setup().get();
            click(manager, "downloaded_btn");
            assertTrue(visibleText(manager.getWindow().getDecorView()).contains("report.pdf"));

            // Menu item 0 clears finished downloads; this was the only one, so the list ends
            // empty.
            shadowOf(list).clickMenuItem(0);
            assertEquals("清除已完成的下载", 0, list.getListView().getCount());
        } finally {
            // Counting down again frees a handler still blocked if the test failed before the
            // release, so no server thread stays waiting after the test.
            release.countDown();
            server.stop(0);
            saved.delete();
        }
    }

    @Test
    public void progressStaysOffARowScrolledToAnotherDownload() throws Exception {
        new StalledNetwork(); // the downloads wait for their answer
        try {
            main = launch();
            deliverServiceCommands();
            // All three requests go to port 80, where StalledNetwork listens without answering, so
            // each download stays under way for the whole test.
            for (String file : new String[] { "a.zip", "b.zip", "c.zip" }) {
                shadowOf(main.getCurrentWebView()).getDownloadListener()
                        .onDownloadStart("http://127.0.0.1/files/" + file, "ua", null, "application/zip", 60000);
            }
            list = Robolectric.buildActivity(DownloadsListActivity.class, shadowOf(main).getNextStartedActivity())
                    .setup().get();
            ListView rows = list.getListView();
            int height = row().getHeight(); // one row shows at a time
            // The first layout at 800 high gave one row's height; laying the list out exactly that
            // tall leaves room for a single child, so scrolling recycles row views.
            rows.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, height);
            DownloadItem first = (DownloadItem) rows.getItemAtPosition(0);
            View shown = rows.getChildAt(0);
            // Two scrolls of one row each: afterwards position 1 is first visible, and the view
            // that showed item 0 sits at child index 1, now showing item 2.
            rows.scrollListBy(height);
            rows.scrollListBy(height); // the first row leaves, and its view comes back for the third
            assertEquals(1, rows.getFirstVisiblePosition());
            assertSame(shown, rows.getChildAt(1));
            // The broadcast targets item 0's id with 40 percent; the recycled view now shows item
            // 2, so its progress bar must stay at 0.
            app().sendBroadcast(new Intent("status_change").putExtra("track_id", first.getId())
                    .putExtra("download_status", 3).putExtra("download_percent", 40));
            idle();
            assertEquals(0, ((ProgressBar) shown.findViewById(id("id", "browser_DownloadRow_ProgressBar"))).getProgress());
        } finally {
            StalledNetwork.clean(); // the waiting downloads fail and end
            // Each download must have finished before the zip files are deleted below.
            for (Object item : BrowserCache.getInstance().getItems()) {
                waitFor(((DownloadItem) item)::isFinished);
            }
            for (String file : new String[] { "a.zip", "b.zip", "c.zip" }) {
                new File(StalledNetwork.DOWNLOADS, file).delete();
            }
            // Run again now that the zip files are gone: clean deletes the download folder and
            // then its parents only while each is empty, so the first run could not remove it.
            StalledNetwork.clean();
        }
    }

    @Test
    public void failedDownloadIsReportedAndDeleted() throws Exception {
        TestHost.startStandIns();
        try {
            DownloadItem item = pageOffers("http://127.0.0.1/files/missing.zip", "application/zip");
            waitFor(item::isFinished);
            // The expected toast is the error string filled with the item's own error message.
            assertEquals(string("browser_Main_DownloadErrorMsg", item.getErrorMessage()), ShadowToast.getTextOfLatestToast());

            row().performLongClick();
            idle();
            // Every shown dialog is scanned, and only the one whose message matches the
            // confirmation text gets its positive button pressed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if ("确定删除吗？".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            idle();
            // The deletion reaches the service as a command, so it is delivered before the list
            // and the database are checked.
            deliverServiceCommands();
            assertEquals(0, list.getListView().getCount());
            assertNull("the service dropped it", new DownloadDao(app()).queryById(item.getId()));
        } finally {
            TestHost.stopStandIns();
        }
    }
}
