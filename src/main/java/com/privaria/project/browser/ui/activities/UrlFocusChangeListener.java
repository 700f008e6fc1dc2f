/*
 * Tracks focus on the URL field. Losing focus resets the press counter. Gaining focus while the
 * flipper shows a page other than the scroll layout fills the field with the web view's current
 * URL and sets pageLoading.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class UrlFocusChangeListener implements android.view.View.OnFocusChangeListener {
    final MainActivity activity;

    UrlFocusChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            activity.urlPressCount = 0;
        } else if (activity.viewFlipper.getDisplayedChild() != activity.viewFlipper.indexOfChild(activity.scrollLayout)) {
            activity.urlText.setText(activity.webView.getUrl());
            activity.pageLoading = true;
        }
    }
}
