/*
 * Key listener on MainActivity's URL field that turns Enter into a call to openUrl with the
 * field's current text.
 */
package com.privaria.project.browser.ui.activities;

import android.view.KeyEvent;
import android.view.View;

class UrlKeyListener implements View.OnKeyListener {
    final MainActivity activity;

    UrlKeyListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        // Enter (66) opens the typed text; other keys go on to the field.
        if (i == KeyEvent.KEYCODE_ENTER) {
            // Only key-down opens the URL, so one press opens it once; the up event is consumed
            // too, so the field never receives Enter.
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
                activity.openUrl(activity.urlText.getText().toString(), false);
            return true;
        }
        return false;
    }
}
