/*
 * Holds the package name of the voice-recognition engine and checks whether that package is
 * present on the device.
 */
package com.privaria.project.ime.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/** 语音识别引擎 (另装的程序) 的包名, 与浏览器语音搜索用的是同一个. */
	public static final String ASR_PACKAGE = "com.google.android.voicesearch";

	/**
	 * 语音识别引擎是否已安装.
	 */
	public static boolean isASRInstalled(Context context) {
		try {
			context.getPackageManager().getApplicationInfo(ASR_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
