package com.privaria.project.browser.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Whether a game is installed.
 */
public class AppUtils {

	/**
	 * True when the package is installed; false for a null or empty name, which the game table
	 * can hold.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
