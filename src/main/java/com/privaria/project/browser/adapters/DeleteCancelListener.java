package com.privaria.project.browser.adapters;

import android.content.DialogInterface;

/**
 * "取消" in the delete confirmation: closes the dialog and keeps the download.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DownloadsAdapter adapter;

	DeleteCancelListener(DownloadsAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
