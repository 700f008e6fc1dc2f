package com.privaria.project.browser.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import com.privaria.project.browser.utils.ApplicationUtils;

// UrlText touch listener
class UrlTextTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    UrlTextTouchListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        // Every action other than ACTION_DOWN goes to default and only sets the result.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == ApplicationUtils.getResId("id", "browser_UrlText", activity.packageName).intValue()) {
                    // urlPressCount counts presses since the field gained focus. The first down
                    // focuses the field, selects the URL and opens the keyboard. Later downs
                    // return false, so the field's normal touch handling runs.
                    if (activity.urlPressCount == 0) {
                        activity.urlText.requestFocus();
                        activity.selectUrlText();
                        activity.showSoftKeyboard();
                        activity.urlPressCount = 1 + activity.urlPressCount;
                    } else {
                        activity.urlPressCount = 1 + activity.urlPressCount;
                        return false;
                    }
                }
                consumed = false;
                break;
            default:
                consumed = false;
        }
        // The event is consumed only while the counter is exactly 1, that is, right after the
        // first press.
        if (activity.urlPressCount == 1)
            consumed = true;

        return consumed;
    }
}
