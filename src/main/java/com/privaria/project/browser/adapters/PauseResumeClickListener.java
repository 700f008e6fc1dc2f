/*
 * Toggles a download between paused and running when its row button is tapped, updating the button
 * image and the name label in place.
 */
package com.privaria.project.browser.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.utils.ApplicationUtils;

class PauseResumeClickListener implements View.OnClickListener {

    /**
     * Widgets of the row as bound when this listener was made; if the row is rebound, the adapter
     * gives it a new listener.
     */
    private final ImageView stopButton;
    final DownloadsAdapter adapter;
    private final DownloadItem item;
    private final TextView nameView;

    PauseResumeClickListener(DownloadsAdapter adapter, DownloadItem item, ImageView stopButton, TextView nameView) {
        this.adapter = adapter;
        this.item = item;
        this.stopButton = stopButton;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        // Decided from the item's current state, not from the icon: a paused item is resumed and
        // gets the browser_download_start image, while any other item is paused and gets
        // browser_download_pause.
        if (item.isPaused()) {
            stopButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_start", adapter.activity.getPackageName()));
            item.resume();
            nameView.setText(String.format(adapter.activity.getResources().getString(
                    ApplicationUtils.getResId("string", "browser_DownloadListActivity_resume", adapter.activity.getPackageName())), item.getFileName()));
        } else {
        	stopButton.setImageResource(ApplicationUtils.getResId("drawable", "browser_download_pause", adapter.activity.getPackageName()));
            item.pause();
            nameView.setText(String.format(adapter.activity.getResources().getString(
                    ApplicationUtils.getResId("string", "browser_DownloadListActivity_pause", adapter.activity.getPackageName())), item.getFileName()));
        }
    }
}
