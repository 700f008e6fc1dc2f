package com.privaria.project.browser.ui.activities;

import android.view.View;

class MainPageButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainPageButtonClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        // Back to the home page, on the screen Common.DISPLAYINDEX names.
        activity.resetToPage(0);
    }
}
