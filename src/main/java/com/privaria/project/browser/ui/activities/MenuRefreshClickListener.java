/*
 * Refresh menu entry: it closes the popup menu, then reloads MainActivity's current webView
 * directly, without calling any activity method.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class MenuRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuRefreshClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.dismiss();
        activity.webView.reload();
    }
}
