/*
 * Screen with two tabs over one ListView: downloaded entries and downloading-or-paused tasks, both
 * read from DownloadDao. onCreate presses one tab button according to an intent extra.
 * showDownloadedTab and showDownloadingTab set the shared tabState and swap the list's adapter,
 * and onResume reloads the current tab from the database. Taps on downloading rows send pause,
 * resume or cancel commands to DownloadService, and long presses open a confirmation dialog. D-pad
 * keys move focus between the list and the two buttons and press a button when it gains focus. A
 * status_change receiver is registered only between onStart and onStop.
 */
package com.privaria.project.browser.games.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

/**
 * @ClassName: DownloadActivity
 * @Description: 下载Activity
 */
public class DownloadActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * 下载管理
	 */
	private DownloadDao downloadDao;
	/**
	 * 己下载Tab按钮
	 */
	Button downloadedButton;
	/**
	 * 下载中Tab按钮
	 */
	private Button downloadingButton;
	/**
	 * 管理列表
	 */
	ListView listView;
	/**
	 * 申明下载中界面
	 */
	ArrayList downloadingTasks;
	/**
	 * Rows of the downloaded tab, replaced by a fresh DAO query on every switch to that tab and on
	 * every resume.
	 */
	private ArrayList downloadedItems;

	/**
	 * Activity上下文
	 */
	private Context appContext;
	/**
	 * 当前View标签
	 */
	int tabState = 1;
	/**
	 * The tab codes double as indexes into focusableViews, so the downloaded button sits at 1 and
	 * the downloading button at 2, with the list at 0; DPAD_DOWN relies on this when it uses
	 * tabState as a focus index.
	 */
	private static final int CURRENT_VIEW_DOWNLOADED = 1;
	private static final int CURRENT_VIEW_DOWNLOADING = 2;

	private DownloadedListAdapter downloadedAdapter = null;
	DownloadingListAdapter downloadingAdapter = null;

	Handler handler = new Handler();
	/**
	 * onPause removes this from the handler, so a queued press of the downloaded tab cannot run
	 * while the activity is paused.
	 */
	Runnable downloadedClickTask = new ClickDownloadedRunnable(this);

	private View[] focusableViews = new View[3];
	/**
	 * Index into focusableViews of the view last focused by d-pad handling; it starts on the list.
	 */
	int focusIndex = 0;
	/**
	 * Registered on each new downloaded-tab adapter, so any change in its data drops the list's
	 * focus.
	 */
	DataSetObserver adapterObserver = new FocusClearingObserver(this);

	/**
	 * 下载接收者
	 */
	private BroadcastReceiver statusReceiver = new DownloadProgressReceiver(this);

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// Runs after setContentView in onCreate, because every findViewById here needs the
		// inflated layout.
		downloadDao = new DownloadDao(this);
		// 己下载Tab
		downloadedButton = (Button) findViewById(ApplicationUtils.getResId(
				"id", "downloaded_btn", appContext.getPackageName()));
		downloadedButton.setOnClickListener(createDownloadedClickListener());
		// 下载中Tab
		downloadingButton = (Button) findViewById(ApplicationUtils.getResId(
				"id", "downloading_btn", appContext.getPackageName()));
		downloadingButton.setOnClickListener(createDownloadingClickListener());
		// 列表ListView
		listView = (ListView) findViewById(ApplicationUtils.getResId("id",
				"download_listview", appContext.getPackageName()));
		// Lets focusable children inside rows take focus, not only the row itself.
		listView.setItemsCanFocus(true);
		// 绑定点击事件
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

		focusableViews[0] = listView;
		focusableViews[CURRENT_VIEW_DOWNLOADED] = downloadedButton;

		focusableViews[CURRENT_VIEW_DOWNLOADING] = downloadingButton;
	}

	/**
	 * 设置View焦点
	 * 
	 * @param index
	 */
	private void focusView(int index) {
		// 设置为焦点
		this.focusableViews[index].requestFocus();
		// 是否为按钮点击事件
		if (this.focusableViews[index] instanceof Button) {
			((Button) this.focusableViews[index]).performClick();
		}
	}

	/**
	 * 下载中———点击处理
	 * 
	 * @param downloadItem
	 */
	void handleTaskAction(DownloadEntity downloadItem) {
		// Null entries are ignored. Status 2 sends a cancel command, 3 sends pause and marks the
		// entry 6, and 6 sends resume and marks it 3; other statuses do nothing. E.g. tapping a
		// status-3 row pauses it, and a second tap on the same entry object resumes it, because
		// the local status was already flipped without waiting for a broadcast.
		if (downloadItem != null) {
			int downloadStatus = downloadItem.getDownloadStatus();
			int trackId = downloadItem.getGameId();
			LogUtil.log(true, "DownloadActivity", "now download state is :"
					+ downloadStatus);
			Intent intent;
			switch (downloadStatus) {
			// 取消按钮
			case 2:
				intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_cancel_download");
				intent.putExtra("track_id", trackId);
				startService(intent);
				break;
				// 暂停按钮
			case 3:
				// pause操作
				intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_pause_download");
				intent.putExtra("track_id", trackId);
				startService(intent);
				downloadItem.setDownloadStatus(6);
				break;
				// 开始按钮
			case 6:
				intent = new Intent(this, DownloadService.class);
				intent.setAction("download_cmd_pause_resume_download");
				intent.putExtra("track_id", trackId);
				startService(intent);
				downloadItem.setDownloadStatus(3);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 己下载Tab按钮点击
	 */
	private View.OnClickListener createDownloadedClickListener() {
		return new DownloadedTabClickListener(this);
	}

	// 切换到已下载标签
	final void showDownloadedTab() {
		// 设置按钮背景
		downloadedButton.setBackgroundResource(ApplicationUtils.getResId(
				"drawable", "downloaded_clicked", appContext.getPackageName()));

		downloadingButton.setBackgroundResource(ApplicationUtils.getResId(
				"drawable", "downloading_btn", appContext.getPackageName()));

		// onItemClick, onItemLongClick, onKeyDown and onResume all branch on tabState.
		tabState = CURRENT_VIEW_DOWNLOADED;

		// 已下载
		downloadedItems = downloadDao.queryDownloaded();

		downloadedAdapter = new DownloadedListAdapter(this, downloadedItems);
		listView.setAdapter(downloadedAdapter);
		// A new adapter is built on every switch, so the observer is registered on each one.
		downloadedAdapter.registerDataSetObserver(adapterObserver);
	}

	/**
	 * 下载中Tab按钮点击
	 * 
	 * @return
	 */
	private View.OnClickListener createDownloadingClickListener() {
		return new DownloadingTabClickListener(this);
	}

	// 切换到下载中标签
	final void showDownloadingTab() {
		// 设置按钮背景

		downloadedButton.setBackgroundResource(ApplicationUtils.getResId(
				"drawable", "downloaded_btn", appContext.getPackageName()));

		downloadingButton.setBackgroundResource(ApplicationUtils.getResId(
				"drawable", "downloading_clicked", appContext.getPackageName()));
		tabState = CURRENT_VIEW_DOWNLOADING;
		loadDownloadingTasks();
	}

	/**
	 * 下载中列表加载
	 */
	private void loadDownloadingTasks() {
		// 下载中
		downloadingTasks = downloadDao.queryDownloadingOrPaused();

		// The query returns paused tasks as well as active ones; this same list backs the position
		// lookups in both click handlers.
		downloadingAdapter = new DownloadingListAdapter(this, downloadingTasks);
		listView.setAdapter(downloadingAdapter);
	}

	/**
	 * Activity入口
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("title");
		// The application context supplies the package name for every getResId lookup.
		appContext = this.getApplicationContext();
		setContentView(ApplicationUtils.getResId("layout",
				"download_activity_view", appContext.getPackageName()));
		initViews();
		// 获取Intent传递数据
		Intent intent = this.getIntent();
		// 下载状态 （1为己下载，2为下载中）
		int downloadedStatus = intent.getIntExtra(
				"DownloadActivity_DOWNLOADSTATUSKEY", 2);
		// The extra defaults to 2, and any value other than 1 opens the downloading tab;
		// performClick runs the button's own listener just as a user tap would.
		switch (downloadedStatus) {
		case 1:
			downloadedButton.performClick();
			break;
		case 2:
			downloadingButton.performClick();
			break;
		default:
			downloadingButton.performClick();
			break;
		}
	}

	/**
	 * ItemClick
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		if (tabState == 1) { // 己下载

		} else if (tabState == 2) { // 下载中
			// 判断数据是否为NULL
			if (downloadingTasks != null && downloadingTasks.size() > 0) {
				// 获取下载中单个Item
				DownloadEntity downloadItem = (DownloadEntity) downloadingTasks
						.get(position);
				if (downloadItem != null) {
					// 处理开始下载
					handleTaskAction(downloadItem);
				}
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if (tabState == 1) { // 己下载

		} else if (tabState == 2) { // 下载中
			final DownloadEntity downloadItem = (DownloadEntity) downloadingTasks
					.get(position);
			if (downloadItem != null) {
				// 长按取消下载
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				TextView textView = new TextView(appContext);
				textView.setText("\t您确定取消下载“ "
						+ downloadItem.getName() + " ”吗 ?");
				textView.setTextSize(16);
				textView.setTextColor(Color.WHITE);
				builder.setTitle("提示");
				builder.setView(textView);
				// The confirm handler receives both the entry and its row position; the negative
				// button has no listener and only dismisses the dialog.
				builder.setPositiveButton("确定", new ConfirmRemoveListener(this,
						downloadItem, position));
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}

		}
		// The long press is consumed, so lifting the finger does not also click the row.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The base handler runs first; its result stands unless a d-pad move below claims the key.
		boolean result = super.onKeyDown(keyCode, event);
		// Left moves from the downloading button to the downloaded one, or from the list to the
		// downloaded button while the downloading tab is shown; right mirrors this. Up from either
		// button returns to the list, and down from the list goes to the current tab's button.
		// focusView clicks buttons, so moving focus onto a button also switches to its tab. E.g.
		// on the downloading tab with the list focused, left focuses and opens the downloaded tab.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: // 左按键
			if (this.focusIndex == 2) {
				this.focusIndex = 1;
				this.focusView(this.focusIndex);
				result = true;
			} else if (this.focusIndex == 0 && this.tabState == 2) {
				this.focusIndex = 1;
				this.focusView(this.focusIndex);
				result = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP: // 向上快捷键
			if (this.focusIndex > 0) {
				this.focusIndex = 0;
				this.focusView(this.focusIndex);
				result = true;
			}

			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右快捷键
			if (this.focusIndex == 1) {
				this.focusIndex = 2;
				this.focusView(this.focusIndex);
				result = true;
			} else if (this.focusIndex == 0 && this.tabState == 1) {
				this.focusIndex = 2;
				this.focusView(this.focusIndex);
				result = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (this.focusIndex == 0) {
				// 焦点移到当前标签按钮
				this.focusIndex = tabState;
				this.focusView(focusIndex);

				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
	@Override
	protected void onPause() {
		// Clearing before the superclass call stops a queued downloadedClickTask from firing once
		// the activity leaves the foreground.
		handler.removeCallbacks(downloadedClickTask);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shown tab from the database on every resume, including the first one right
		// after onCreate.
		if (1 == tabState) {
			downloadedItems = downloadDao.queryDownloaded();
			downloadedAdapter = new DownloadedListAdapter(this,
					downloadedItems);
			listView.setAdapter(downloadedAdapter);
		}else {
			loadDownloadingTasks();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 创建注册Receiver
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("status_change");
		// Registered here and unregistered in onStop, so the receiver is active only while the
		// activity is started; the two calls must stay paired, because unregistering a receiver
		// that is not registered throws.
		registerReceiver(statusReceiver, statusFilter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(statusReceiver);
		super.onStop();
	}

}
