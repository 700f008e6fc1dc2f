package com.privaria.project.browser.ui.activities;

import android.view.View;

class UrlClickListener implements View.OnClickListener {
    final MainActivity activity;

    UrlClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        // Nothing to do: UrlTextTouchListener already focuses the field and selects its text.
    }
}
