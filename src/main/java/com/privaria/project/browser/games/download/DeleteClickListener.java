/*
 * Reacts to a finished item's delete button by first checking Utils.checkSdcardAvailable; when
 * that fails it only shows a long toast. Otherwise it builds a confirmation dialog whose body is a
 * white 16sp TextView containing the item name. The positive button gets a ConfirmDeleteListener
 * carrying this listener, the entity and the row position. The negative button has no listener, so
 * cancelling only dismisses the dialog.
 */
package com.privaria.project.browser.games.download;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.Utils;

/**
 * The adapter field is package-visible because ConfirmDeleteListener reaches through it for the
 * store, the context and removeItem.
 */
class DeleteClickListener implements View.OnClickListener {
    final DownloadedListAdapter adapter;
    private final DownloadEntity download;
    private final int position;

    DeleteClickListener(DownloadedListAdapter downloadedlistadapter, DownloadEntity downloadentity, int position) {
        adapter = downloadedlistadapter;
        download = downloadentity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.checkSdcardAvailable()) {
            Toast.makeText(adapter.context, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            TextView textview = new TextView(adapter.context);
            textview.setText("\t\u60a8\u786e\u5b9a\u8981\u5220\u9664\u201c " + download.getName() + " \u201d\u5417 ?");
            textview.setTextSize(16F);
            textview.setTextColor(Color.WHITE);
            builder.setTitle("\u63d0\u793a");
            builder.setView(textview);
            builder.setPositiveButton("\u786e\u5b9a", new ConfirmDeleteListener(this, download, position));
            builder.setNegativeButton("\u53d6\u6d88", null);
            builder.show();
        }
    }
}
