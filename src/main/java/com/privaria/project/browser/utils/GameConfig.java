package com.privaria.project.browser.utils;

import android.content.Context;

/**
 * The game id of assets/config.xml ("gameid"), stored by MainActivity.loadConfig.
 */
public class GameConfig {

	public static String gameId;

	/**
	 * Nothing reads the configuration beyond gameId, so there is nothing to set up.
	 */
	public static void init(Context context, Object listener) {
	}
}
