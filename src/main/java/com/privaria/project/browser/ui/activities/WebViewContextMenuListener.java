package com.privaria.project.browser.ui.activities;

import android.view.ContextMenu;
import android.view.View;

/**
 * Hook for the page's long-press menu; it offers no entries.
 */
class WebViewContextMenuListener implements View.OnCreateContextMenuListener {
    final MainActivity activity;

    WebViewContextMenuListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
