package com.privaria.project.browser.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.Common;

class DownloadStatusReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DownloadStatusReceiver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts whose track id is not in downloadInfoMap are ignored. A missing track_id reads
        // as -1.
        int trackId = intent.getIntExtra("track_id", -1);
        if (Common.downloadInfoMap.containsKey(Integer.valueOf(trackId))) {
            // A missing status reads as 3, a missing percent as -1, and a missing size as 0.
            int status = intent.getIntExtra("download_status", 3);
            int percent = intent.getIntExtra("download_percent", -1);
            long fileSize = intent.getLongExtra("download_file_size", 0L);
            DownloadInfo info = (DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(trackId));
            Integer position = info.getPosition();
            // Status 4 skips the item field updates and is stored in statusMap as 5 (home tiles only).
            if (status != 4) {
                info.setDownloadStatus(status);
                info.setFileSize(fileSize);
                info.setPercent(percent);
                // Only home-grid downloads (1000 + row, below the famous list's 1100) are tiles.
                // Percentages outside 0–100, such as the -1 default, are not stored, so the last
                // valid value remains.
                if (trackId < 1100) {
                    if (percent >= 0 && percent <= 100)
                        Common.progressMap.put(position, Integer.valueOf(percent));
                    Common.statusMap.put(position, Integer.valueOf(status));
                }
                // For statuses other than 4, the UI handler is notified only for track ids 1000
                // through 1999.
                if (trackId >= 1000 && trackId < 2000)
                    activity.uiHandler.sendEmptyMessage(0);
            } else {
                if (trackId < 1100)
                    Common.statusMap.put(position, Integer.valueOf(5));
                // Status 4 always notifies the UI handler, whatever the track id.
                activity.uiHandler.sendEmptyMessage(0);
            }
        }
    }
}
