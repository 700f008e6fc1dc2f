package com.privaria.project.browser.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class BottomBarTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    BottomBarTouchListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Touches on the bar background stop here and do not reach the page behind it.
        return true;
    }
}
