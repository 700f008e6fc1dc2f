/*
 * Backs the downloads list, where each row shows one DownloadItem's name, URL and progress and
 * carries listeners for pause or resume, long press and tap to open. While binding a row, the
 * adapter records its name view, progress bar and stop button in three maps keyed by the item, and
 * the getters expose these maps so other code can update a visible row as its download advances.
 * confirmDelete builds the yes/no dialog whose positive button deletes through the activity held
 * here.
 */
package com.privaria.project.browser.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.project.browser.gamedb.download.DownloadItem;
import com.privaria.project.browser.ui.activities.DownloadsListActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadsAdapter extends BaseAdapter {
	private List items;
	/**
	 * Package-visible so the listener classes in this package can reach the activity to delete
	 * entries, open files and resolve resources.
	 */
	DownloadsListActivity activity;
	/**
	 * Item-to-widget maps, filled in getView and pruned when a row is rebound to another item.
	 */
	private Map nameViews;
	private Map progressBars;
	private Map stopButtons;

	public DownloadsAdapter(DownloadsListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
		this.nameViews = new Hashtable();
		this.progressBars = new Hashtable();
		this.stopButtons = new Hashtable();
	}

	/**
	 * The position and item go to DeleteConfirmListener and must still match each other when the
	 * user confirms.
	 */
	final void confirmDelete(int position, DownloadItem item) {
		new AlertDialog.Builder(activity)
				.setMessage("确定删除吗？")
				.setTitle("提示")
				.setPositiveButton(
						ApplicationUtils.getResId("string", "browser_Ensure", activity.getPackageName()), new DeleteConfirmListener(this, position, item))
				.setNegativeButton(
						ApplicationUtils.getResId("string", "browser_Cancel", activity.getPackageName()),new DeleteCancelListener(this)).show();
	}

	public Map getNameViews() {
		return this.nameViews;
	}

	public Map getProgressBars() {
		return this.progressBars;
	}

	public Map getStopButtons() {
		return this.stopButtons;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}

	/**
	 * Rows are recycled. A reused convertView is re-registered under its new item, and the entries
	 * of the item it showed before (its tag) are dropped, so they no longer point at its widgets.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(ApplicationUtils.getResId("layout", "browser_download_row", activity.getPackageName()), null);
		} else {
			Object previous = convertView.getTag();
			nameViews.remove(previous);
			progressBars.remove(previous);
			stopButtons.remove(previous);
		}

		DownloadItem item = (DownloadItem) this.items.get(position);

		ProgressBar progress = (ProgressBar) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_DownloadRow_ProgressBar", activity.getPackageName()));

		TextView name = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_DownloadRow_FileName", activity.getPackageName()));

		TextView url = (TextView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_DownloadRow_Url", activity.getPackageName()));
		
		ImageView stopButton = (ImageView) convertView
				.findViewById(ApplicationUtils.getResId("id", "browser_DownloadRow_StopBtn", activity.getPackageName()));

		// With max 100 the progress is read as a percentage: a value of 40 fills two fifths of the
		// bar.
		progress.setIndeterminate(false);
		progress.setMax(100);
		progress.setProgress(item.getProgress());
		// A recycled row may come from a finished item, whose button was disabled.
		stopButton.setEnabled(true);
		// Paused is checked before finished; each of those two labels is a resource string
		// formatted with the file name, while an active download shows the bare name.
		if (item.isPaused()) {
			name.setText(String.format(activity.getResources().getString(
					ApplicationUtils.getResId("string", "browser_DownloadListActivity_pause", activity.getPackageName())), item.getFileName()));
		} else if (item.isFinished()) {
			name.setText(String.format(activity.getResources().getString(
					ApplicationUtils.getResId("string", "browser_DownloadListActivity_Finished", activity.getPackageName())), item.getFileName()));
			// A finished download cannot be paused or resumed from its button.
			stopButton.setEnabled(false);
		} else {
			name.setText(item.getFileName());
 		}
		url.setText(item.getUrl());
		
		// 暂停、重新开始
		stopButton.setOnClickListener(new PauseResumeClickListener(this, item, stopButton, name));

		// 保存 名字视图和进度条
		nameViews.put(item, name);
		progressBars.put(item, progress);
		stopButtons.put(item, stopButton);
		// The tag records which item this row shows, so the next reuse knows which map entries to
		// drop.
		convertView.setTag(item);
		
		// 下面是点击打开文件操作
		convertView.setOnLongClickListener(new DeleteLongClickListener(this, position, item));
		convertView.setOnClickListener(new OpenFileClickListener(this, item));

		return convertView;
	}
}
