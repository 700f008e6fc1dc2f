/*
 * Dialog button listener that keeps a GameItemListener reference; its click callback performs no
 * action for any button.
 */
package com.privaria.project.browser.games;

import android.content.DialogInterface;

class DialogOwnerClickListener implements DialogInterface.OnClickListener {

	final GameItemListener owner;

	DialogOwnerClickListener(GameItemListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
