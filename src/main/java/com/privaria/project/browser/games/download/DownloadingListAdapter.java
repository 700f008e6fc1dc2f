/*
 * List adapter for in-progress downloads, built on BaseDownloadAdapter, which creates a new
 * DownloadingItemView on each createView call. Binding records each entity's game id against its
 * current row in taskPositions, which DownloadProgressReceiver and ConfirmRemoveListener use to
 * find rows. It then replays any cached DownloadInfo from infoByPosition onto the view.
 */
package com.privaria.project.browser.games.download;

import android.content.Context;
import android.view.View;

import com.privaria.project.browser.download.BaseDownloadAdapter;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadingListAdapter extends BaseDownloadAdapter {
    /**
     * Maps a game id to a row position and is rewritten on every bind, so an entry holds the
     * position from that id's latest bind.
     */
    public HashMap taskPositions;
    /**
     * Maps a row position to the last DownloadInfo from a broadcast; because it is keyed by
     * position rather than id, a cached entry applies to whichever entity next binds at that
     * index.
     */
    public HashMap infoByPosition;

    public DownloadingListAdapter(Context context, ArrayList arraylist) {
        super(context, arraylist);
        taskPositions = new HashMap();
        infoByPosition = new HashMap();
    }

    public View createItemView(View view, DownloadEntity downloadentity) {
        return new DownloadingItemView(context);
    }

    @Override
    public View createView(View view, Object obj) {
        return createItemView(view, (DownloadEntity) obj);
    }

    public void bindItemView(View view, Context context, int position, DownloadEntity downloadentity, boolean selected) {
        if (downloadentity != null) {
            DownloadingItemView downloadingitemview = (DownloadingItemView) view;
            LogUtil.log(true, "DownloadingListAdapter", "\u4e0b\u8f7d\u6240\u7528Adapter view: " + downloadingitemview);
            taskPositions.put(downloadentity.getGameId(), position);
            downloadingitemview.bindTask(downloadentity);
            if (infoByPosition.get(position) != null) {
                downloadingitemview.updateFromStatus((DownloadInfo) infoByPosition.get(Integer.valueOf(position)));
                LogUtil.log(true, "DownloadingListAdapter", "updateStatus");
            }
            LogUtil.log(true, "DownloadingListAdapter", "bindView");
        }
    }

    @Override
    public void bindView(View view, Context context, int position, Object item, boolean selected) {
        bindItemView(view, context, position, (DownloadEntity) item, selected);
    }
}
