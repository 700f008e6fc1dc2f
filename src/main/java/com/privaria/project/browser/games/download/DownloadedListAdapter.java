/*
 * List adapter for finished downloads, built on BaseDownloadAdapter. createView makes a new
 * DownloadedItemView on each call and ignores the view passed in. bindView casts the item to
 * DownloadEntity, binds it, and attaches a delete listener and an install listener built for that
 * row. The Context and a DownloadDao made from it sit in package fields so the delete and install
 * listeners can reach them.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.view.View;

import com.privaria.project.browser.download.BaseDownloadAdapter;
import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;

import java.util.List;

public class DownloadedListAdapter extends BaseDownloadAdapter {
    public static final String TAG = DownloadedListAdapter.class.getSimpleName();
    Context context;
    DownloadDao store;

    public DownloadedListAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        store = new DownloadDao(this.context);
    }

    public View.OnClickListener createInstallListener(int i, DownloadEntity downloadentity) {
        return new InstallClickListener(this, downloadentity);
    }

    public View createItemView(View view, DownloadEntity downloadentity) {
        return new DownloadedItemView(context);
    }

    @Override
    public View createView(View view, Object obj) {
        return createItemView(view, (DownloadEntity) obj);
    }

    /**
     * The position is fixed in the delete listener at bind time, so ConfirmDeleteListener removes
     * whichever row holds that index when the dialog is confirmed.
     */
    public void bindItemView(View view, Context context, int position, DownloadEntity downloadentity, boolean selected) {
        DownloadedItemView downloaditemview = (DownloadedItemView) view;
        downloaditemview.bindTask(downloadentity);
        downloaditemview.setDeleteClickListener(createDeleteListener(position, downloadentity));
        downloaditemview.setInstallClickListener(createInstallListener(position, downloadentity));
    }

    @Override
    public void bindView(View view, Context context, int position, Object item, boolean selected) {
        bindItemView(view, context, position, (DownloadEntity) item, selected);
    }

    public View.OnClickListener createDeleteListener(int i, DownloadEntity downloadentity) {
        return new DeleteClickListener(this, downloadentity, i);
    }
}
