/*
 * Wraps one window's thumbnail Drawable, set once in the constructor and read back unchanged.
 */
package com.privaria.project.browser.gamedb;

import android.graphics.drawable.Drawable;

/**
 * 一个窗口的缩略图，存放在 Common.windowThumbnails 里
 */
public class PageThumbnail {

	private Drawable thumbnail;

	public PageThumbnail(Drawable thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Drawable getThumbnail() {
		return thumbnail;
	}
}
