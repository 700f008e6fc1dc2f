/*
 * Handles the positive button of the delete confirmation: it asks the downloads activity to delete
 * the entry at the captured list position, then aborts that download item.
 */
package com.privaria.project.browser.adapters;

import android.content.DialogInterface;

import com.privaria.project.browser.gamedb.download.DownloadItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final int position;
	private final DownloadItem item;
	final DownloadsAdapter adapter;

	DeleteConfirmListener(DownloadsAdapter adapter, int position, DownloadItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.adapter.activity.deleteDownload(this.position);
		this.item.abort();
	}
}
