/*
 * Receives download broadcasts and copies their status, size and percent into the DownloadInfo
 * held in Common.downloadInfoMap for that track id. It then records the status and percent per row
 * in GameListActivity's static downloadStates and downloadProgress maps, which GameListAdapter
 * reads when it binds rows. Finally it asks the activity's handler to redraw the list when the id
 * belongs to the list on screen.
 */
package com.privaria.project.browser.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.Common;

/**
 * 接收下载状态
 */
class DownloadStatusReceiver extends BroadcastReceiver {

	final GameListActivity activity;

	DownloadStatusReceiver(GameListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only ids already present in Common.downloadInfoMap are handled; other broadcasts are
		// ignored.
		int id = intent.getIntExtra("track_id", -1);
		if (Common.downloadInfoMap.containsKey(new Integer(id))) {
			// Missing extras fall back to status 3 and percent -1; a percent of -1 fails the
			// 0..100 check below, so the stored progress is left as it was.
			int status = intent.getIntExtra("download_status", 3);
			int percent = intent.getIntExtra("download_percent", -1);
			long fileSize = intent.getLongExtra("download_file_size", 0L);
			if (status != 4) {
				((DownloadInfo) Common.downloadInfoMap.get(id)).setDownloadStatus(status);
				((DownloadInfo) Common.downloadInfoMap.get(id)).setFileSize(fileSize);
				((DownloadInfo) Common.downloadInfoMap.get(id)).setPercent(percent);
				// The low two digits of the id are the row position, e.g. id 1105 gives row 5.
				Integer loc = id % 100;
				if (percent >= 0 && percent <= 100)
					GameListActivity.downloadProgress.put(loc, percent);
				GameListActivity.downloadStates.put(loc, status);
				if (activity.isFamous) {
					if (id >= 1100 && id < 2000) {
						activity.handler.sendEmptyMessage(0);
					}
				} else {
					// Both bounds reduce to id / 2000 == typeId - 39, e.g. typeId 41 accepts ids
					// 4000 to 5999.
					if (id / 2000 >= activity.gameList.getTypeId() - 39 && id / 2000 < activity.gameList.getTypeId() + 1 - 39) {
						activity.handler.sendEmptyMessage(0);
					}
				}
			} else if (status == 4) {
				// Status 4 is stored as state 5, which the adapter shows with the saved percent
				// and a 继续 button; this redraw is sent whichever list is on screen.
				Integer loc = id % 100;
				GameListActivity.downloadStates.put(loc, 5);
				activity.handler.sendEmptyMessage(0);
			}
		}
	}
}
