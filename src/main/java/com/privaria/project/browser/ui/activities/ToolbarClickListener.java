package com.privaria.project.browser.ui.activities;

import android.view.View;

class ToolbarClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    ToolbarClickListener(MainActivity activitythis) {
        activity = activitythis;
    }

    @Override
    public void onClick(View view) {
        // Every click is sent as toolbar action 0, whichever view was clicked.
        activity.handleToolbarClick(0);
    }
}
