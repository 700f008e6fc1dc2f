package com.privaria.project.browser.adapters;

import android.view.View;

import com.privaria.project.browser.gamedb.download.DownloadItem;

/**
 * A long press on a row asks whether to delete its download.
 */
class DeleteLongClickListener implements View.OnLongClickListener {
	private final int position;
	private final DownloadItem item;
	final DownloadsAdapter adapter;

	DeleteLongClickListener(DownloadsAdapter adapter, int position, DownloadItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	public boolean onLongClick(View v) {
		this.adapter.confirmDelete(this.position, this.item);
		return true;
	}
}
