/*
 * Dialog button listener that dismisses the dialog and then calls MobileViewListActivity.clearAll,
 * so the clearing runs after the dialog is gone.
 */
package com.privaria.project.browser.ui.activities;

import android.content.DialogInterface;

class ReloadAfterDismissListener implements android.content.DialogInterface.OnClickListener {
    final MobileViewListActivity activity;

    ReloadAfterDismissListener(MobileViewListActivity mobileviewlistactivity) {
        activity = mobileviewlistactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.clearAll();
    }
}
