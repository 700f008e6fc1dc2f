package com.privaria.project.browser.ui.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MainActivity activity;

    FlingGestureListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionevent) {
        return super.onDoubleTap(motionevent);
    }

    /**
     * A swipe counts only if it ends within 1200 ms and moves more than 60 px horizontally. Either
     * direction is consumed with no further action. Other gestures go to the default handler.
     */
    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
            float f, float f1) {
        long l = motionevent1.getEventTime() - motionevent.getEventTime();
        boolean flag;

        if (l <= 1200L) {
            if (motionevent1.getX() > 60F + motionevent.getX()) {
                flag = true;
            } else if (motionevent1.getX() < -60F + motionevent.getX()) {
                System.out.println("going right");
                flag = true;
            } else {
                flag = super.onFling(motionevent, motionevent1, f, f1);
            }
        } else {
            flag = super.onFling(motionevent, motionevent1, f, f1);
        }
        return flag;
    }
}
