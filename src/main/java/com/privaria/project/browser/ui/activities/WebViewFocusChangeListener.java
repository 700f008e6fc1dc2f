/*
 * Focus listener for the web view that ignores every focus gain and loss; it only holds the
 * activity.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;

class WebViewFocusChangeListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    WebViewFocusChangeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
    }
}
