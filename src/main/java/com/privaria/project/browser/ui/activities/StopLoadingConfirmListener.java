/*
 * Confirm-dialog handler: any button wired to it stops the current webView's loading, because the
 * button index is never checked.
 */
package com.privaria.project.browser.ui.activities;

import android.content.DialogInterface;

class StopLoadingConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StopLoadingConfirmListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.webView.stopLoading();
    }
}
