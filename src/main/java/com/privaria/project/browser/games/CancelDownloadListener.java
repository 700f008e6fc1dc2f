/*
 * Confirms cancelling a tracked game download. The positive button resets the item's entry in
 * Common.statusMap, sets the shared DownloadInfo to status 2 and passes the task to the page's
 * handleDownloadAction, whose status-2 branch sends the cancel command.
 */
package com.privaria.project.browser.games;

import android.content.DialogInterface;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;
import com.privaria.project.browser.utils.Common;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final GameItemListener parent;
	private final int position;
	private final DownloadEntity task;
		
		CancelDownloadListener(final GameItemListener tp, int position, DownloadEntity task){
			parent = tp;
			this.position = position;
			this.task = task;
		}
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			Common.statusMap.put(this.position, 0);
			DownloadInfo taskInfo = (DownloadInfo) Common.downloadInfoMap.get(task.getGameId());
			// This must be set before the call below, because handleDownloadAction switches on the
			// stored status.
			taskInfo.setDownloadStatus(2);
			parent.page.handleDownloadAction(task, position); 
		 }
}
