/*
 * Overrides Gallery's fling so only the horizontal direction between the first and last touch
 * counts; speed and vertical movement are ignored, and each fling moves the selection by at most
 * one item.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/*
 * Gallery that turns a fling into a single D-pad step instead of a free scroll.
 */
public class GalleryExt extends Gallery {

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isMovedRight(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			return true;
		}
		return false;
	}

	private boolean isMovedLeft(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() < e1.getX()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// A rightward drag becomes a left key press and a leftward drag a right key press; equal x
		// positions fall through to return false, leaving the fling unhandled.
		if (isMovedRight(e1, e2)) {
			Log.e("GalleryExt", "KEYCODE_DPAD_LEFT");
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (isMovedLeft(e1, e2)) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			Log.e("GalleryExt", "KEYCODE_DPAD_RIGHT");
		} else {
			Log.e("GalleryExt", "no dispatch");
			return false;
		}
		return true;
	}

}
