/*
 * Back button: each click calls MainActivity.navigateBack, which decides whether there is an
 * earlier page to show.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class PreviousButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    PreviousButtonClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.navigateBack();
    }
}
