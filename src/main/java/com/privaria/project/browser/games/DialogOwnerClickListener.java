package com.privaria.project.browser.games;

import android.content.DialogInterface;

/**
 * Click listener that holds its owning GameItemListener but does nothing when a dialog button is
 * pressed.
 */
class DialogOwnerClickListener implements DialogInterface.OnClickListener {

	final GameItemListener owner;

	DialogOwnerClickListener(GameItemListener paramGameItemListener) {
		this.owner = paramGameItemListener;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
