package com.privaria.project.browser.download;

import static com.privaria.project.TestHost.app;
import static com.privaria.project.TestHost.deliverServiceCommands;
import static com.privaria.project.TestHost.waitFor;
import static com.privaria.project.browser.games.GameCentreTest.assertInstalls;
import static com.privaria.project.browser.games.GameCentreTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.privaria.project.TestHost;
import com.privaria.project.browser.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The download service with the HTTP stand-in, as the screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final String APK = "http://game-service.example/EasyPlay/apk/";

    private DownloadService service;
    private final List<String> statuses = new ArrayList<>(); // track id:status

    @Before
    public void setUp() throws Exception {
        TestHost.startStandIns();
        // Common.downloadInfoMap is static, so entries from an earlier test would otherwise carry
        // over into this one.
        Common.downloadInfoMap.clear();
        // StalledNetwork.clean runs in both setUp and tearDown, so each test starts from the same
        // state whichever test ran before it.
        StalledNetwork.clean();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is recorded as "trackId:status"; track 1000 reaching status 1
                // becomes "1000:1", and a missing extra is recorded as 0.
                statuses.add(intent.getIntExtra("track_id", 0) + ":" + intent.getIntExtra("download_status", 0));
            }
        }, new IntentFilter("status_change"));
        // The binder must be registered before Utils.bindService runs, or the bind finds no
        // service to connect to.
        service = TestHost.bindDownloadService();
        Utils.bindService(app());
        // Runs the work the bind left on the main looper, before any test sends a command.
        TestHost.idle();
    }

    @After
    public void tearDown() throws Exception {
        StalledNetwork.clean();
        TestHost.stopStandIns();
    }

    /**
     * Only the game id, name and URL are set; every other field keeps the entity's default, as in
     * a row that an earlier run left behind.
     */
    private static void insertRow(int id, String name, String file) {
        DownloadEntity row = new DownloadEntity();
        row.setGameId(id);
        row.setName(name);
        row.setUrl(APK + file);
        new DownloadDao(app()).insert(row);
    }

    /** What a screen does to start a download: the row, then the command through the binder. */
    private static void start(int id, String name, String file) {
        insertRow(id, name, file);
        Common.downloadInfoMap.put(id, new DownloadInfo());
        Utils.sendCommand(id, APK + file);
    }

    private static void command(String action, int id) {
        // Under Robolectric, startService only queues the intent; deliverServiceCommands then
        // passes it to the bound service's onStartCommand.
        app().startService(new Intent(app(), DownloadService.class).setAction(action).putExtra("track_id", id));
        deliverServiceCommands();
    }

    private static byte[] apk(String file) throws Exception {
        // This is the file that the URL APK plus the file name maps to under stubs/www, so the
        // bytes are exactly what the server sends.
        return Files.readAllBytes(new File("stubs/www/EasyPlay/apk/" + file).toPath());
    }

    @Test
    public void downloadsReportsProgressAndNotifiesTheFinish() throws Exception {
        StalledNetwork network = new StalledNetwork();
        MusicDownloadInterface binder = new MusicDownloadProxy(service.onBind(new Intent()));
        start(1000, "星际矿工", "starminer.apk");
        network.awaitRequest();
        assertArrayEquals(new int[] { 1000 }, binder.getTrackIds());
        assertEquals(3, binder.getDownloadStatus(1000)); // the task's state
        assertEquals(0, binder.getTrackProgress(1000)); // its percent
        network.release();
        command("download_cmd_resume_download", 1000);
        assertInstalls(started(), 1000);
        assertArrayEquals(apk("starminer.apk"), Files.readAllBytes(StalledNetwork.file(1000).toPath()));
        // waitFor polls up to 1000 times with 10 ms sleeps, so the finish broadcast must arrive
        // within about ten seconds.
        waitFor(() -> statuses.contains("1000:1"));
        assertTrue(statuses.contains("1000:3"));
        assertEquals("1000:1", statuses.get(statuses.size() - 1)); // no "stopped" after the finish
        assertEquals(1, new DownloadDao(app()).queryById(1000).getDownloadStatus());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notice under id 1024, and the ticker must be the game's name
        // followed by 下载成功.
        assertEquals("星际矿工 下载成功", shadowOf(notifications).getNotification(1024).tickerText.toString());
    }

    @Test
    public void unfinishedDownloadRestartsOnCreateAndResumesItsPartialFile() throws Exception {
        byte[] whole = apk("knifemaster.apk");
        StalledNetwork.DOWNLOADS.mkdirs();
        // The file is cut at half its length with integer division, so an 11-byte file keeps 5
        // bytes.
        Files.write(StalledNetwork.file(1001).toPath(), Arrays.copyOf(whole, whole.length / 2));
        insertRow(1001, "飞刀大师", "knifemaster.apk"); // paused in an earlier run
        // This is a new service object rather than the bound one, so only its create and restart
        // can find the unfinished row.
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        restarted.onStartCommand(null, 0, 1); // a sticky service's restart brings no intent
        assertInstalls(started(), 1001);
        assertArrayEquals(whole, Files.readAllBytes(StalledNetwork.file(1001).toPath())); // fetched with Range
    }

    @Test
    public void cardEjectAndPauseAllPauseDownloads() throws Exception {
        StalledNetwork network = new StalledNetwork();
        start(1002, "水果连连看", "fruitlink.apk");
        network.awaitRequest();
        // An eject broadcast for /sdcard must move the running task to status 6.
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(new File("/sdcard"))));
        TestHost.idle();
        assertEquals(6, service.getStatus(1002));
        start(1003, "极速卡丁车", "turbokart.apk");
        network.awaitRequest();
        command("download_cmd_puase_all", 0);
        assertEquals(6, service.getStatus(1003));
        network.release();
    }

    @Test
    public void missingFileFailsWithoutSuccessNotice() throws Exception {
        start(1004, "象棋高手", "missing.apk");
        // A URL with no file behind it must end in status 6, both in the service and in the
        // database row.
        waitFor(() -> statuses.contains("1004:6"));
        assertEquals(6, service.getStatus(1004));
        assertEquals(6, new DownloadDao(app()).queryById(1004).getDownloadStatus());
        assertFalse(statuses.contains("1004:1"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(1024);
        // The notice is null when nothing was posted under 1024, and the check passes then too; it
        // fails only if the ticker names this game.
        assertFalse(notice != null && notice.tickerText.toString().startsWith("象棋高手")); // no "downloaded" notice
    }
}
