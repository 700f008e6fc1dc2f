/*
 * Pairs a window's thumbnail with its label for the window gallery; only the image has a getter.
 */
package com.privaria.project.browser.gamedb;

import android.graphics.drawable.Drawable;

/**
 * 窗口切换画廊里的一项：窗口缩略图和标签
 */
public class PageItem {

	private Drawable image;
	private String label;

	public PageItem(Drawable image, String label) {
		this.image = image;
		this.label = label;
	}

	public Drawable getImage() {
		return image;
	}
}
