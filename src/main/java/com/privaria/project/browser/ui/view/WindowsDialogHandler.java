package com.privaria.project.browser.ui.view;

import android.os.Handler;
import android.os.Message;

import com.privaria.project.browser.utils.Common;

/**
 * Removes window Common.currentTabIndex once the remove animation has ended. The long press stores
 * that index beforehand.
 */
class WindowsDialogHandler extends Handler {

	final WindowsDialog dialog;

	WindowsDialogHandler(WindowsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		dialog.removePage(Common.currentTabIndex);

	}
}
