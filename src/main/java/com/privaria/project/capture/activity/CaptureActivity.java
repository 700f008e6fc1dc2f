/*
 * Scans a QR code from the camera preview. onResume opens the camera and a decode thread, and the
 * preview starts once both the camera and a surface exist, from onResume or from surfaceCreated,
 * whichever comes second. Each preview frame is decoded on the decode thread with ZXing, and the
 * result goes back to the UI thread, which either asks for one more frame or opens MainActivity
 * with the text and closes. onPause stops the frames, releases the camera and quits the decode
 * thread.
 */
package com.privaria.project.capture.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.IOException;

/**
 * 扫描二维码: 打开摄像头预览, 逐帧识别, 识别成功后打开结果页 (MainActivity, extra "qr_url") 并关闭自己.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Null while paused or when opening failed; the decode callback compares against it to drop
	 * results that belong to a released camera.
	 */
	Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Read from the camera parameters in onResume; the decoder uses them as the size of each
	 * frame's luminance plane.
	 */
	private int previewWidth;
	private int previewHeight;
	/**
	 * A new thread is made in each onResume and quit in onPause.
	 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Shared by every frame but used only on the decode thread; decode resets it after each
	 * attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ApplicationUtils.getResId("layout", "browser_capture", this.getPackageName()));
		SurfaceView previewView = (SurfaceView) findViewById(ApplicationUtils.getResId("id", "preview_view", this.getPackageName()));
		previewView.getHolder().addCallback(this);
		Button buttonGoBack = (Button) findViewById(ApplicationUtils.getResId("id", "buttonGoBack", this.getPackageName()));
		buttonGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera cannot be opened; that and a
			// null return both end in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			// 摄像头打不开 (被占用或没有摄像头)
			Toast.makeText(this, ApplicationUtils.getResId("string", "msg_camera_framework_bug", this.getPackageName()),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// The surface can already exist here; otherwise surfaceCreated starts the preview once it
		// arrives.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed first so no further frame is delivered while the camera is
			// being released.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			// The decode thread only exists when the camera opened, so it is quit inside this
			// check; a decode already running still posts its result, which the camera check in
			// onPreviewFrame drops.
			decodeThread.quit();
		}
		super.onPause();
	}

	// 预览要有显示的 Surface 才会出帧
	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Toast.makeText(this, ApplicationUtils.getResId("string", "msg_camera_framework_bug", this.getPackageName()),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// One-shot: a single frame per request, and the next is asked for only after a failed
		// decode, so frames never queue on the decode thread.
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so a later onResume waits for surfaceCreated instead of starting a preview with
		// no display.
		surfaceHolder = null;
	}

	/**
	 * 一帧预览 (NV21, 前 width*height 字节是亮度) 交给识别线程; 识别不出时再要下一帧.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera c) {
		// Copied into finals because onPause and onResume can change the fields before the decode
		// runs.
		final int width = previewWidth;
		final int height = previewHeight;
		final Camera frameCamera = camera;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After a pause the camera is null, and after a resume it is a new object,
						// so a result from an earlier frame is ignored.
						if (camera != frameCamera) {
							return;
						}
						if (text == null) {
							// Decoding found nothing: ask the same camera for one more frame.
							camera.setOneShotPreviewCallback(CaptureActivity.this);
							return;
						}
						Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
						intent.putExtra("qr_url", text);
						startActivity(intent);
						finish();
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		// The whole frame with no crop and no mirroring; only its first width*height bytes are
		// read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and on failure, so no state carries over to the next frame.
			reader.reset();
		}
	}
}
