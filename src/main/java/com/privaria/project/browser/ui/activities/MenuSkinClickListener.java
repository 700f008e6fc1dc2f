/*
 * Skin menu entry: it closes MainActivity's shared popup menu first, then calls openChangeSkin on
 * the held activity.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuSkinClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuSkinClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.openChangeSkin();
    }
}
