package com.privaria.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.activities.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.gameservice.GameServiceStandIn;
import stubs.http.FileServerStandIn;

/**
 * The host's part under Robolectric, which plays Android here: the stand-ins on loopback, the start
 * from the launcher, the download service's binder (Robolectric binds no service by itself), and
 * small steps a user takes on a screen.
 */
public final class TestHost {

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The HTTP file server (stubs/www on port 80) and the game service (port 5222). */
    public static void startStandIns() throws IOException {
        FileServerStandIn.start(new File("stubs/www"), 80);
        GameServiceStandIn.start(new File("stubs/data"), 5222);
        // a client left over from an earlier test talks to a stopped stand-in
        ReflectionHelpers.setStaticField(EasyPlayService.class, "easyPlayService", null);
    }

    public static void stopStandIns() throws IOException {
        FileServerStandIn.stop();
        GameServiceStandIn.stop();
    }

    /** What Android does when the launcher's icon is tapped: StartActivity, then its hand-over. */
    public static MainActivity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bindDownloadService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app(), StartActivity.class));
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Creates DownloadService and hands its binder to whoever binds it, as Android would. */
    public static DownloadService bindDownloadService() {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.get().onBind(new Intent()));
        downloadService = service.get();
        return service.get();
    }

    private static DownloadService downloadService;

    /** What Android does with the startService calls made so far: the download service gets its commands. */
    public static void deliverServiceCommands() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                downloadService.onStartCommand(intent, 0, 1);
            }
        }
        idle();
    }

    public static int id(String type, String name) {
        return app().getResources().getIdentifier(name, type, app().getPackageName());
    }

    public static String string(String name, Object... args) {
        return app().getString(id("string", name), args);
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(id("id", name));
    }

    public static void click(Activity activity, String name) {
        assertTrue(name, view(activity, name).performClick());
        idle();
    }

    public static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** A finger held on an item of a list or grid until the long press fires, then lifted. */
    public static void longPress(AbsListView list, int position) {
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background work has handed its result over. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of every shown TextView under root, one per line. */
    public static String visibleText(View root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** Draws root into a PNG (needs @GraphicsMode(NATIVE) on the test). */
    public static void writePng(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
