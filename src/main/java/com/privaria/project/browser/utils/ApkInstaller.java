package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens the system package installer for a downloaded APK, and deletes downloaded APKs.
 */
public class ApkInstaller {

	/**
	 * The downloaded file has no ".apk" extension, so the intent names the APK type itself.
	 * NEW_TASK lets the download service start it with its application context. The last
	 * argument is not used.
	 */
	public static void install(String path, Context context, double unused) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(String path, Context context, double unused) throws Exception {
		install(path, context, unused);
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static void deleteApk(String path) {
		deleteFile(path);
	}
}
