package com.privaria.project.browser.ui.activities;

/**
 * Told by HideBarsRunnable when the bars timer has run out.
 */
public interface BarsTimerListener {
    void onTimerFinished();
}
