package com.privaria.project.browser.gamedb.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.privaria.project.browser.download.DownloadDao;
import com.privaria.project.browser.download.DownloadEntity;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.events.EventController;

/**
 * 网页下载项：一个交给 DownloadService 下载的文件。它跟随自己编号的 status_change 广播更新进度，
 * 暂停、继续、删除都经下载服务完成；下载结束（完成或出错）时通过 EventController 发出
 * EVT_DOWNLOAD_ON_FINISHED，出错时 getErrorMessage() 不为 null。
 */
public class DownloadItem {

	private Context context;
	private int id;
	private String url;
	private String fileName;
	private String filePath;
	private int progress;
	private boolean paused;
	// 已发出、尚未收到回报（状态 6）的暂停命令数
	private int pendingPauses;
	private boolean finished;
	private boolean aborted;
	private String errorMessage;
	private BroadcastReceiver receiver;

	/**
	 * The entity is the one given to MainActivity.startDownloadTask: its game id is the track id,
	 * its name the file name shown in the list.
	 */
	public DownloadItem(Context context, DownloadEntity entity) {
		this.context = context.getApplicationContext();
		this.id = entity.getGameId();
		this.url = entity.getUrl();
		this.fileName = entity.getName();
		this.receiver = new DownloadItemReceiver(this);
		this.context.registerReceiver(receiver, new IntentFilter("status_change"));
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The download service names the file; its path is read from the download table, where the
	 * service records it while downloading.
	 */
	public String getFilePath() {
		if (filePath == null) {
			DownloadEntity entity = new DownloadDao(context).queryById(id);
			if (entity != null) {
				filePath = entity.getDownloadPath();
			}
		}
		return filePath;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void pause() {
		paused = true;
		pendingPauses++;
		sendCommand("download_cmd_pause_download");
	}

	public void resume() {
		paused = false;
		sendCommand("download_cmd_resume_download");
	}

	/**
	 * Cancels the transfer; the service deletes the partial file and its row.
	 */
	public void abort() {
		aborted = true;
		unregister();
		sendCommand("download_cmd_cancel_download");
	}

	/**
	 * Status 3 carries the percentage, 1 means finished. A 6 that no pause asked for means the
	 * task stopped on an error (or the card went away); 4 is reported when the task could not be
	 * started.
	 */
	void onStatusChange(int status, int percent) {
		if (finished || aborted) {
			return;
		}
		switch (status) {
		case 1:
			progress = 100;
			finish(null);
			break;
		case 3:
			if (percent >= 0 && percent <= 100) {
				progress = percent;
			}
			break;
		case 4:
			finish("下载失败");
			break;
		case 6:
			if (pendingPauses > 0) {
				pendingPauses--;
			} else {
				finish("下载中断");
			}
			break;
		default:
			break;
		}
	}

	private void finish(String error) {
		finished = true;
		errorMessage = error;
		unregister();
		EventController.getInstance().fire("EVT_DOWNLOAD_ON_FINISHED", this);
	}

	private void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void sendCommand(String action) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(action);
		intent.putExtra("track_id", id);
		context.startService(intent);
	}
}
