/*
 * Handles the positive button of the delete dialog that DeleteClickListener builds for a finished
 * download. It deletes the downloaded file if it exists and deletes the record from the adapter's
 * store by game id. It then drops that id from Common.downloadInfoMap, shows a long toast naming
 * the item, and removes the row at the position captured when the row was bound.
 */
package com.privaria.project.browser.games.download;

import android.content.DialogInterface;
import android.widget.Toast;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.utils.Common;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;
    private final DownloadEntity download;
    private final int position;

    ConfirmDeleteListener(DeleteClickListener deleteclicklistener, DownloadEntity downloadentity, int position) {
        parent = deleteclicklistener;
        download = downloadentity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        String path = download.getDownloadPath();
        File file = new File(path);
        // The exists check lets a file that is already gone from storage still have its record and
        // row cleared.
        if (file.exists()) {
            file.delete();
        }
        parent.adapter.store.deleteById(download.getGameId());
        Common.downloadInfoMap.remove(Integer.valueOf(download.getGameId()));
        Toast.makeText(parent.adapter.context, "\u5df2\u5220\u9664 \u201c" + download.getName() + "\u201d ", Toast.LENGTH_LONG).show();
        // The row goes last, after the file, the store record and the id in
        // Common.downloadInfoMap.
        parent.adapter.removeItem(position);
    }
}
