/*
 * Routes status_change broadcasts to one DownloadItem, matching them by track id.
 */
package com.privaria.project.browser.gamedb.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把下载服务的 status_change 广播交给同一编号的下载项
 */
class DownloadItemReceiver extends BroadcastReceiver {

	final DownloadItem item;

	DownloadItemReceiver(DownloadItem item) {
		this.item = item;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("track_id", -1) == item.getId()) {
			// A missing status reads as 3 and a missing percent as -1. onStatusChange's range
			// check ignores -1, so the progress stays as it was.
			item.onStatusChange(intent.getIntExtra("download_status", 3),
					intent.getIntExtra("download_percent", -1));
		}
	}
}
