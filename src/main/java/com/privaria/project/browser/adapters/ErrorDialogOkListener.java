package com.privaria.project.browser.adapters;

import android.content.DialogInterface;

/**
 * OK in the "no application can open this file" dialog: only closes it.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final OpenFileClickListener listener;

	ErrorDialogOkListener(OpenFileClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
