/*
 * Shows the download items held by the BrowserCache instance through a DownloadsAdapter built
 * directly on that cache's list. Removing items (one by position, or all completed ones) changes
 * the cache first and then redraws or rebuilds the adapter. Progress broadcasts are matched to
 * rows through the adapter's map from items to progress bars. The event listener and the broadcast
 * receiver are added in onCreate and removed in onDestroy, and both use the adapter.
 */
package com.privaria.project.browser.ui.activities;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.privaria.project.browser.adapters.DownloadsAdapter;
import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.events.DownloadEventListener;
import com.privaria.project.browser.events.EventController;
import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 网页下载列表：列出 BrowserCache 中记录的下载项，可暂停、继续、打开、删除。
 * 进度随 status_change 广播更新，下载结束时（EventController 的 EVT_DOWNLOAD_ON_FINISHED）整行重画。
 */
public class DownloadsListActivity extends ListActivity implements DownloadEventListener {

    private DownloadsAdapter adapter;
    /**
     * Created together with the activity, but registered only between onCreate and onDestroy.
     */
    private BroadcastReceiver progressReceiver = new ProgressReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getPackageName();
        setContentView(ApplicationUtils.getResId("layout", "browser_downloads_list_activity", pkg).intValue());
        setTitle(ApplicationUtils.getResId("string", "browser_DownloadListActivity_Title", pkg).intValue());
        // The adapter has to exist before the event listener and the receiver are added, because
        // both use it.
        fillData();
        EventController.getInstance().addListener(this);
        registerReceiver(progressReceiver, new IntentFilter("status_change"));
    }

    @Override
    protected void onDestroy() {
        // Both registrations are undone here; otherwise the EventController instance would keep
        // this destroyed activity as a listener.
        unregisterReceiver(progressReceiver);
        EventController.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void fillData() {
        adapter = new DownloadsAdapter(this, BrowserCache.getInstance().getItems());
        setListAdapter(adapter);
    }

    /**
     * Removes the item at this position of the list (DeleteConfirmListener aborts its transfer).
     */
    public void deleteDownload(int position) {
        // The position indexes the same BrowserCache list that the adapter shows, so it only means
        // the right item while the adapter is still built on that list.
        BrowserCache.getInstance().removeItem(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(String eventName, Object obj) {
        if ("EVT_DOWNLOAD_ON_FINISHED".equals(eventName)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the one onOptionsItemSelected tests for.
        menu.add(0, 0, 0, ApplicationUtils.getResId("string", "browser_DownloadListActivity_RemoveCompletedDownloads",
                getPackageName()).intValue());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            // removeCompleted puts a new list into BrowserCache, so the adapter is built again.
            BrowserCache.getInstance().removeCompleted();
            fillData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the progress bar of the row whose item has the broadcast's track id.
     */
    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("track_id", -1);
            int percent = intent.getIntExtra("download_percent", -1);
            // Only broadcasts whose download_status is 3 (also the default when that extra is
            // missing) and whose percent lies between 0 and 100 move a bar. A missing percent
            // reads as -1 and is dropped. For example, track_id 7 with download_percent 40 sets
            // the bar of item 7 to 40.
            if (intent.getIntExtra("download_status", 3) != 3 || percent < 0 || percent > 100) {
                return;
            }
            for (Object o : BrowserCache.getInstance().getItems()) {
                DownloadItem item = (DownloadItem) o;
                if (item.getId() == id) {
                    // The adapter maps each item to the bar in its row; an item with no bar in
                    // that map is skipped.
                    ProgressBar bar = (ProgressBar) adapter.getProgressBars().get(item);
                    if (bar != null) {
                        bar.setProgress(percent);
                    }
                }
            }
        }
    }
}
