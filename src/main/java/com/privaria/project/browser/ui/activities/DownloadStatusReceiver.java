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
        int i = intent.getIntExtra("track_id", -1);
        if (Common.downloadInfoMap.containsKey(Integer.valueOf(i))) {
            // A missing status reads as 3, a missing percent as -1, and a missing size as 0.
            int j = intent.getIntExtra("download_status", 3);
            int k = intent.getIntExtra("download_percent", -1);
            long l = intent.getLongExtra("download_file_size", 0L);
            // Status 4 skips the item field updates and is stored in statusMap as 5 (home tiles only).
            if (j != 4) {
                ((DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(i))).setTrackId(j);
                ((DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(i))).setFileSize(l);
                ((DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(i))).setPercent(k);
                Integer integer = ((DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(i))).getStatus();
                // Only home-grid downloads (1000 + row, below the famous list's 1100) are tiles.
                // Percentages outside 0–100, such as the -1 default, are not stored, so the last
                // valid value remains.
                if (i < 1100) {
                    if (k >= 0 && k <= 100)
                        Common.progressMap.put(integer, Integer.valueOf(k));
                    Common.statusMap.put(integer, Integer.valueOf(j));
                }
                // For statuses other than 4, the UI handler is notified only for track ids 1000
                // through 1999.
                if (i >= 2000 || i < 1000) {
                    if ((integer.intValue() >= 4000 || integer.intValue() < 2000)
                            && (integer.intValue() >= 6000 || integer.intValue() < 4000) && integer.intValue() < 8000)
                        integer.intValue();
                } else {
                    activity.uiHandler.sendEmptyMessage(0);
                }
            } else if (j == 4) {
                Integer integer1 = ((DownloadInfo) Common.downloadInfoMap.get(Integer.valueOf(i))).getStatus();
                if (i < 1100)
                    Common.statusMap.put(integer1, Integer.valueOf(5));
                // Status 4 always notifies the UI handler, whatever the track id.
                activity.uiHandler.sendEmptyMessage(0);
                return;
            }
        }
    }
}
