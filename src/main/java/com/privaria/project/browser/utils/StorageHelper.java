package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The first-run flag and where downloads are stored.
 */
public class StorageHelper {

	private static final String PREFERENCE_FIRST_RUN = "PREFERENCE_FIRST_RUN";

	public static boolean isFirstRun(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_FIRST_RUN, true);
	}

	public static void setFirstRun(Context context, boolean firstRun) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(PREFERENCE_FIRST_RUN, firstRun).commit();
	}

	/**
	 * 0: the SD card, when it can be written; 1: the internal storage.
	 */
	public static int getStorageType(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return 1;
	}
}
