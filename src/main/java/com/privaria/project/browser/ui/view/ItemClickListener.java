/*
 * Handles a tap in the windows dialog list by dismissing the dialog through its activity and then
 * showing the page at the tapped position.
 */
package com.privaria.project.browser.ui.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final WindowsDialog owner;

	ItemClickListener(final WindowsDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    owner.activity.dismissWindowsDialog();
		owner.showPage(position);
	}
}
