package com.privaria.project.browser.utils;

import android.content.DialogInterface;

/**
 * The one button listener that only closes its dialog (update "Cancel", voice engine "取消",
 * stop-loading "Continue", external link error "OK").
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {

	public CancelDialogListener() {
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
