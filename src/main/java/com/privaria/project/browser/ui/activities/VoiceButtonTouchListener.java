/*
 * Starts speech recognition when the voice button is pressed down.
 */
package com.privaria.project.browser.ui.activities;

import android.view.MotionEvent;
import android.view.View;

class VoiceButtonTouchListener implements android.view.View.OnTouchListener {
    final MainActivity activity;

    VoiceButtonTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This goes through the static MainActivity.instance, not the activity field.
                MainActivity.instance.startSpeechRecognition();
                break;
        }
        // Returning true consumes every touch event, so the view's own click handling never runs.
        return true;
    }
}
