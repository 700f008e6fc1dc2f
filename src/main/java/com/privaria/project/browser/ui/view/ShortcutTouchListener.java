/*
 * A touch listener that returns false for every event, so the grid still handles taps, long
 * presses and scrolling itself.
 */
package com.privaria.project.browser.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 快捷链接GridView的触摸监听：不消费事件，点击和长按照常交给GridView
 */
class ShortcutTouchListener implements View.OnTouchListener {

	final ShortcutGridView gridView;

	ShortcutTouchListener(ShortcutGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
