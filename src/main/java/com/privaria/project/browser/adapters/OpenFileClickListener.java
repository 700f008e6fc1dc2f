/*
 * Opens a finished, error-free download in an external viewer chosen by the file's MIME type, and
 * shows an error dialog when no app can handle it. Taps on unfinished, failed or missing files do
 * nothing.
 */
package com.privaria.project.browser.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {
	final DownloadsAdapter adapter;
	private final DownloadItem item;

	OpenFileClickListener(DownloadsAdapter adapter, DownloadItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View v) {
		if (this.item != null && this.item.isFinished() && this.item.getErrorMessage() == null) {
			File file = new File(this.item.getFilePath());

			if (file.exists()) {
				// Takes the text after the last dot, so "Report.PDF" gives "PDF" and then "pdf"
				// below; a name with no dot has lastIndexOf -1, so the whole name is used.
				String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				// An unknown extension gives a null type, and the intent then carries only the
				// file URI.
				String type = mime.getMimeTypeFromExtension(extension.toLowerCase());
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), type);
				try {
					this.adapter.activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(this.adapter.activity)
							.setTitle(ApplicationUtils.getResId("string", "browser_Main_VndErrorTitle",
                                adapter.activity.getPackageName()))
							.setMessage(
									String.format(
											this.adapter.activity.getString(ApplicationUtils.getResId("string", "browser_Main_VndErrorMessage",
                                                adapter.activity.getPackageName())),
											this.item.getFilePath()))
							.setPositiveButton(android.R.string.ok,
									new ErrorDialogOkListener(this)).setCancelable(true)
							.create().show();
				}
			}
		}
	}
}
