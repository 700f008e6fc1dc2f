/*
 * Static helpers that find resources by type and name, read the app's version code, check whether
 * the SD card is mounted, and show two standard dialogs. The button labels of those dialogs are
 * string resources looked up at runtime.
 */
package com.privaria.project.browser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.widget.Toast;

/**
 * Helpers shared by the browser's screens.
 */
public class ApplicationUtils {

	/**
	 * The id of the resource of the given type and name, or null when there is none.
	 */
	public static Integer getResId(String type, String name, String packageName) {
		// getIdentifier returns 0 when nothing matches, which becomes null here; unboxing that
		// null, as intValue() does, throws.
		int id = getApplication().getResources().getIdentifier(name, type, packageName);
		return id == 0 ? null : Integer.valueOf(id);
	}

	// 没有 Context 参数的调用从进程取得应用
	private static Context getApplication() {
		try {
			// Reaches the hidden ActivityThread.currentApplication by reflection; any failure
			// becomes an IllegalStateException, so getResId throws instead of returning null.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// -1 marks a package the package manager does not know.
			return -1;
		}
	}

	/**
	 * True when the SD card can be written; otherwise false, with a toast when asked.
	 */
	public static boolean checkCardState(Context context, boolean showMessage) {
		// Only MEDIA_MOUNTED counts; a read-only, shared or removed card gives false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		if (showMessage) {
			Toast.makeText(context, getResId("string", "browser_sdcard_disabled_install", context.getPackageName()),
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	public static void showContinueCancelDialog(Context context, int icon, String title, String message,
			DialogInterface.OnClickListener onContinue, DialogInterface.OnClickListener onCancel) {
		String packageName = context.getPackageName();
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getResId("string", "browser_Commons_Continue", packageName), onContinue)
				.setNegativeButton(getResId("string", "browser_Commons_Cancel", packageName), onCancel)
				// Back acts as Cancel, so the caller always gets its answer.
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					// onCancel must not be null, or cancelling the dialog throws here.
					public void onCancel(DialogInterface dialog) {
						onCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				})
				.show();
	}

	/**
	 * No has no listener, so it and Back only close the dialog; onYes runs for Yes alone. Note
	 * that message comes before title in the arguments.
	 */
	public static void showYesNoDialog(Context context, int icon, int message, int title,
			DialogInterface.OnClickListener onYes) {
		String packageName = context.getPackageName();
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getResId("string", "browser_Commons_Yes", packageName), onYes)
				.setNegativeButton(getResId("string", "browser_Commons_No", packageName), null)
				.show();
	}
}
