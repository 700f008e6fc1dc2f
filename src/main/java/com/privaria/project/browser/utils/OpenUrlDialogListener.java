/*
 * Button handler that, whichever button it is attached to, makes the main activity open the update
 * address built from Common.updateServer and Common.updateFile.
 */
package com.privaria.project.browser.utils;

import android.content.DialogInterface;

import com.privaria.project.browser.ui.activities.MainActivity;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    final UpdateTask owner;
    OpenUrlDialogListener(final UpdateTask updateTask) {
        owner = updateTask;
    }
     
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.instance.openUrl(Common.updateServer+Common.updateFile, false);
    }
}
