package com.privaria.project.browser.ui.activities;

import android.view.View;

/**
 * The screen button on a web page: hides the bars and shows the small button that brings them
 * back.
 */
class FullScreenClickListener implements View.OnClickListener {
    final MainActivity activity;

    FullScreenClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleFullScreen(false);
        activity.showMorePopupAtBottom();
    }
}
