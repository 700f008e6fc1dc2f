/*
 * Runs once HistoryClearRunnable finishes, dismissing the history screen's progress dialog and
 * refreshing its now cleared list.
 */
package com.privaria.project.browser.ui.activities;

import android.os.Handler;
import android.os.Message;

class HistoryClearHandler extends Handler {
    final HistoryClearRunnable task;

    HistoryClearHandler(HistoryClearRunnable historyclearrunnable) {
        task = historyclearrunnable;
    }

    @Override
    public void handleMessage(Message message) {
        task.activity.progressDialog.dismiss();
        task.activity.refreshList();
    }
}
