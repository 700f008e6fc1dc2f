/*
 * Forward button: each click calls MainActivity.navigateForward, which decides whether there is a
 * page to go to.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {
    final MainActivity activity;

    NextButtonClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.navigateForward();
    }
}
