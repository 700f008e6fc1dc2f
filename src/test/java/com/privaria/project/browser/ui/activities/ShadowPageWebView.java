package com.privaria.project.browser.ui.activities;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part: a WebView runs a "javascript:" URL inside the page it shows, while Robolectric's
 * WebView takes it for the page's new address; this one leaves the address alone, as a device does.
 * Like a device's, it also refuses calls from other threads than the UI thread.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            super.loadUrl(url);
        }
    }

    @Implementation
    @Override
    protected void clearHistory() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called on thread " + Thread.currentThread().getName());
        }
        super.clearHistory();
    }
}
