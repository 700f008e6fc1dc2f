/*
 * Runnable that calls StartActivity.openMainActivity on whatever thread runs it.
 */
package com.privaria.project.browser.ui.activities;

class StartupTaskRunnable implements Runnable {
    final StartActivity activity;

    StartupTaskRunnable(StartActivity startactivity) {
        activity = startactivity;
    }

    @Override
    public void run() {
        activity.openMainActivity();
    }
}
