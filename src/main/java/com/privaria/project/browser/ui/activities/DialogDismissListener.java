/*
 * Dialog button listener that only dismisses its dialog, whichever button index it receives.
 */
package com.privaria.project.browser.ui.activities;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final MobileViewListActivity activity;

    DialogDismissListener(MobileViewListActivity mobileviewlistactivity) {
        activity = mobileviewlistactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
