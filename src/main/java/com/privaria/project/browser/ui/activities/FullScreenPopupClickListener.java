package com.privaria.project.browser.ui.activities;

import android.view.View;

class FullScreenPopupClickListener implements View.OnClickListener {
    final MainActivity activity;

    FullScreenPopupClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        // Leaves full screen; this also dismisses the popup holding this button.
        activity.toggleFullScreen(true);
    }
}
