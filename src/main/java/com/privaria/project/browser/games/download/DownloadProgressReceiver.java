/*
 * Applies download progress broadcasts to DownloadActivity's downloading tab. It reads the track
 * id, status, percent and file size extras, then finds the row position that
 * DownloadingListAdapter recorded for that id in taskPositions. It acts only when tabState is 2
 * and that position is inside downloadingTasks. Status 1 removes the task. Any other status is
 * cached in infoByPosition and, when the row's holder exists, pushed to its DownloadingItemView
 * and copied onto the entity.
 */
package com.privaria.project.browser.games.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.download.ViewHolder;

class DownloadProgressReceiver extends BroadcastReceiver {
    final DownloadActivity activity;

    DownloadProgressReceiver(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int trackId = intent.getIntExtra("track_id", -1);
        // A broadcast without a status extra counts as status 3, and one without a track id uses
        // -1, which finds a row only if some task was bound with id -1.
        int status = intent.getIntExtra("download_status", 3);
        int percent = intent.getIntExtra("download_percent", -1);
        long fileSize = intent.getLongExtra("download_file_size", 0L);
        LogUtil.log(true, "DownloadActivity", "接收到下载进度的广播,进度为: " + percent + " fileSize: " + fileSize);
        if (activity.tabState == 2 && activity.downloadingAdapter != null && activity.downloadingAdapter.taskPositions.get(trackId) != null) {
            int position = ((Integer) activity.downloadingAdapter.taskPositions.get(trackId)).intValue();
            // This guards against positions recorded at an earlier bind after tasks were removed;
            // for example, a stored position 3 with only two tasks left is ignored.
            if (position < activity.downloadingTasks.size()) {
                if (status == 1) {
                    try {
                        activity.downloadingTasks.remove(position);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // When the last task finishes, downloadedClickTask is posted on the activity's
                    // handler to run after 3000 ms, in place of refreshing the now-empty list.
                    if (activity.downloadingTasks.size() == 0) {
                        activity.handler.postDelayed(activity.downloadedClickTask, 3000L);
                    } else {
                        activity.downloadingAdapter.notifyDataSetChanged();
                    }
                } else {
                    DownloadInfo downloadinfo = new DownloadInfo();
                    downloadinfo.elapsedTime = percent;
                    downloadinfo.downloadStatus = status;
                    downloadinfo.fileSize = fileSize;
                    // Caching by position lets bindItemView replay this progress when the row is
                    // bound again later, even if no holder is on screen now.
                    activity.downloadingAdapter.infoByPosition.put(position, downloadinfo);
                    ViewHolder viewholder = activity.downloadingAdapter.getHolder(position);
                    if (viewholder != null && status >= 0) {
                        ((DownloadingItemView) viewholder.view).updateProgress(percent, status, fileSize);
                        if (activity.downloadingTasks != null && activity.downloadingTasks.size() > 0) {
                            try {
                                DownloadEntity downloadentity = (DownloadEntity) activity.downloadingTasks.get(position);
                                if (downloadentity != null) {
                                    downloadentity.setDownloadStatus(status);
                                }
                            } catch (Exception exception1) {
                                exception1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
