/*
 * Exit menu entry: it closes the popup menu first, then leaves it to MainActivity.exitApp to end
 * the application.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuExitClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.exitApp();
    }
}
