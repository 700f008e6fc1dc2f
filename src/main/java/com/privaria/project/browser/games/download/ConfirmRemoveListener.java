/*
 * Runs when the user confirms removing an in-progress download from DownloadActivity's downloading
 * list. It marks the entity with status 2 and hands it to handleTaskAction. Then it removes the
 * list entry at the captured position, along with the id's entries in the adapter's taskPositions
 * and in Common.downloadInfoMap, and refreshes the adapter.
 */
package com.privaria.project.browser.games.download;

import android.content.DialogInterface;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.utils.Common;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    private final DownloadEntity download;
    private final int position;

    ConfirmRemoveListener(DownloadActivity downloadactivity, DownloadEntity downloadentity, int position) {
        activity = downloadactivity;
        download = downloadentity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // With a null or empty task list nothing happens, so a dialog confirmed after the list was
        // emptied does no work.
        if (activity.downloadingTasks != null && activity.downloadingTasks.size() >= 1) {
            // handleTaskAction sees status 2 before the task leaves the list and
            // Common.downloadInfoMap.
            download.setDownloadStatus(2);
            activity.handleTaskAction(download);
            activity.downloadingTasks.remove(position);
            // 行已删除：这个 id 之后的广播（取消）不能再落到原位置上的另一行
            activity.downloadingAdapter.taskPositions.remove(download.getGameId());
            Common.downloadInfoMap.remove(Integer.valueOf(download.getGameId()));
            activity.downloadingAdapter.notifyDataSetChanged();
        }
    }
}
