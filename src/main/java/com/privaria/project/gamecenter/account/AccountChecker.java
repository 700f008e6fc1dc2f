/*
 * Reads the login state saved by LoginTask.saveLogin; only isOnLine with a saved userid counts as
 * logged in.
 */
package com.privaria.project.gamecenter.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户中心的登录状态 (personalCenter 配置).
 */
public class AccountChecker {

	/**
	 * 已登录: isOnLine 为真且记有 userid.
	 */
	public static boolean isLoggedIn(Context context, SharedPreferences prefs) {
		return prefs.getBoolean("isOnLine", false) && prefs.getString("userid", null) != null;
	}
}
