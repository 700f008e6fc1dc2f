/*
 * OK button listener for the URL input dialog. It keeps the dialog's EditText and hands its text
 * to MobileViewListActivity.addLink.
 */
package com.privaria.project.browser.ui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

class UrlInputDialogOkListener implements android.content.DialogInterface.OnClickListener {
    final MobileViewListActivity activity;

    UrlInputDialogOkListener(MobileViewListActivity mobileviewlistactivity, EditText edittext) {
        activity = mobileviewlistactivity;
        // The EditText is captured at construction, and its text is read only when the button is
        // pressed.
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Dismisses first, then passes the text in the captured EditText to addLink.
        dialoginterface.dismiss();
        activity.addLink(input.getText().toString());
    }

    private final EditText input;
}
