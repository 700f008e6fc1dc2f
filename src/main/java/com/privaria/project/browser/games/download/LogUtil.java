/*
 * Sends a debug message through Log.d only when the caller passes true and the static level, 6, is
 * at least 3.
 */
package com.privaria.project.browser.games.download;

import android.util.Log;

public class LogUtil {

    private static int level = 6;

    public static void log(boolean enabled, String tag, String msg) {
        if (enabled && level >= 3)
            Log.d(tag, msg);
    }
}
