/*
 * A single shared instance holding the screen size in pixels and the candidate bar height derived
 * from it; every value is 0 until onConfigurationChanged first runs.
 */
package com.privaria.project.ime;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 (像素, 随当前方向). 输入法在建候选条之前和每次配置变化时调用 onConfigurationChanged 更新.
 */
public class Environment {

	private static Environment mInstance;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mCandidatesHeight;

	private Environment() {
	}

	public static Environment getInstance() {
		if (null == mInstance) {
			mInstance = new Environment();
		}
		return mInstance;
	}

	public void onConfigurationChanged(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// 候选条按 320x480 的屏幕设计, 高 44 (功能键 40 加上下留边), 按长边缩放
		int longSide = Math.max(mScreenWidth, mScreenHeight);
		// A 480x800 screen gives long side 800, so 44 * 800 / 480 = 73.3, cut to 73; 320x480 gives
		// exactly 44.
		mCandidatesHeight = (int) (44 * longSide / 480f);
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public int getHeightForCandidates() {
		return mCandidatesHeight;
	}
}
