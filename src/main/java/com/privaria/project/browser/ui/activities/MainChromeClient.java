package com.privaria.project.browser.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * Progress, title, full-screen video and file uploads of the pages.
 */
class MainChromeClient extends WebChromeClient {
    final MainActivity activity;
    final Context context;

    MainChromeClient(MainActivity mainactivity, Context context) {
        activity = mainactivity;
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.updateControls();
        super.onProgressChanged(view, newProgress);
    }

    /**
     * A page with a title is a visit: it is recorded in the history.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.startUpdateTask(title, view.getUrl(), view.getOriginalUrl());
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        activity.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        activity.hideCustomView();
    }

    /**
     * The picked file comes back in MainActivity.onActivityResult (request 2), which answers the
     * stored callback with one Uri, or null.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.uploadCallback = uploadMsg;
        startFileChooser();
    }

    /**
     * Pages ask for files here on current systems; they want an array, so the one Uri is wrapped.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.uploadCallback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
            }
        };
        startFileChooser();
        return true;
    }

    private void startFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent,
                activity.getString(ApplicationUtils.getResId("string", "browser_Main_FileChooserPrompt", activity.packageName).intValue())), 2);
    }
}
