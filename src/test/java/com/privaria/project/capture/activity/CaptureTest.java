/*
 * Tests the QR flow. CaptureActivity is set up, its preview surface is reported as created by hand
 * so it opens the camera and previews, and an NV21 frame carrying a QR code is pushed through the
 * camera's preview callback. Decoding must start this package's MainActivity with the text in the
 * "qr_url" extra and finish the scanner. The result-screen tests build MainActivity directly with
 * that extra. They check that input stores the text in the static MainActivity.result, and that
 * both the back button and the back key start the scanner again and finish.
 */
package com.privaria.project.capture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privaria.project.foxime_wx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/** The QR scanner decodes a preview frame and hands the text to the result screen, which inputs it or goes back. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    private static final String URL = "http://service.example/qr?id=42";

    /** An NV21 frame (white, the QR code's dark modules black) as the camera hands it over. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code is a square as large as the shorter side, drawn in the top-left corner; a
        // 640×480 preview, for example, gives a 480×480 code.
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution:
        // width*height*3/2 bytes in all, 460800 for 640×480. Filling with 0x80 leaves the chroma
        // neutral, so only the luma plane is written below.
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x < side && y < side && m.get(x, y);
                // Luma is 0 for dark modules and 255 everywhere else, including the area outside
                // the code.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void previewFrameWithQrCodeOpensResultScreenAndCloses() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(
                scanner.getResources().getIdentifier("preview_view", "id", scanner.getPackageName()));
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // The surface callbacks are fired by hand so the activity opens its camera and starts the
        // preview that is asserted next.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        Camera camera = scanner.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // Building the frame at the configured preview size makes its length and layout match what
        // the camera delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(URL, size.width, size.height));

        Intent next = null;
        // Decoding completes asynchronously. The loop allows up to 500 rounds of 10 ms, about five
        // seconds, draining the main looper each round so a posted result runs, and stops once an
        // activity has been started.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scanner).getNextStartedActivity();
        }
        // The decoded text reaches the result screen unchanged.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URL, next.getStringExtra("qr_url"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void resultScreenShowsTextAndInputStoresItAndCloses() {
        Intent intent = new Intent().putExtra("qr_url", URL);
        MainActivity result = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(URL, ((TextView) result.findViewById(R.id.tv_recogResult)).getText().toString());
        // Input keeps the text in a static field that can still be read after the screen finishes.
        result.findViewById(R.id.btn_input).performClick();
        assertEquals(URL, MainActivity.result);
        assertTrue(result.isFinishing());
    }

    @Test
    public void backButtonAndBackKeyReopenScanner() {
        Intent intent = new Intent().putExtra("qr_url", URL);
        MainActivity byButton = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        byButton.findViewById(R.id.btn_capture_back).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(byButton).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byButton.isFinishing());

        MainActivity byKey = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Both down and up are sent, so the press counts whichever of the two the activity acts
        // on.
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(CaptureActivity.class.getName(), shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byKey.isFinishing());
    }
}
