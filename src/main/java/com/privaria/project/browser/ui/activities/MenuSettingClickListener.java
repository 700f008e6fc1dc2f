/*
 * Settings menu entry: it closes MainActivity's popup menu, then calls openPreferences on the
 * activity to show the settings.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuSettingClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuSettingClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openPreferences();
    }
}
