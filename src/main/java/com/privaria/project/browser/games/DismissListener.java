/*
 * Negative-button listener for the delete dialog; a click does nothing beyond the dialog's own
 * dismissal.
 */
package com.privaria.project.browser.games;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final GameItemListener parent;
	DismissListener(GameItemListener tp){
		parent = tp;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
