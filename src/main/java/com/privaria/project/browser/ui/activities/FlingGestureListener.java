/*
 * Lets the main activity claim quick horizontal flings. A fling that lasts at most 1200 ms and
 * ends more than 60 pixels left or right of where it started is reported as handled. Any other
 * fling goes to the default SimpleOnGestureListener handling.
 */
package com.privaria.project.browser.ui.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MainActivity activity;

    FlingGestureListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY) {
        long duration = e2.getEventTime() - e1.getEventTime();
        boolean handled;

        // Example: a 300 ms swipe from x=100 to x=180 moves 80 px and is handled, while a swipe
        // from 100 to 150 falls through to super.
        if (duration <= 1200L) {
            if (e2.getX() > 60F + e1.getX()) {
                handled = true;
            } else if (e2.getX() < -60F + e1.getX()) {
                System.out.println("going right");
                handled = true;
            } else {
                handled = super.onFling(e1, e2, velocityX, velocityY);
            }
        } else {
            handled = super.onFling(e1, e2, velocityX, velocityY);
        }
        return handled;
    }
}
