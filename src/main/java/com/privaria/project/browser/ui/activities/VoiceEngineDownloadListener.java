/*
 * Dialog button handler that holds MainActivity: it dismisses the dialog itself, then asks the
 * activity to view a market link.
 */
package com.privaria.project.browser.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "下载语音识别引擎？" OK: opens the store page of the voice search engine.
 */
class VoiceEngineDownloadListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    VoiceEngineDownloadListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        try {
            // With no app that handles market links, startActivity throws
            // ActivityNotFoundException, which is caught and ignored, so the click then only
            // closes the dialog.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.voicesearch")));
        } catch (ActivityNotFoundException e) {
            // 没有应用商店
        }
    }
}
