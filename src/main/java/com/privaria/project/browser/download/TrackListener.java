/*
 * Reacts to one track's download events inside DownloadService. Status changes are broadcast as a
 * status_change intent and then persisted through the service's downloadDao. Errors go to the
 * service's static handler as message 4. The task is looked up once at construction, so a listener
 * built before its task exists ignores every status change.
 */
package com.privaria.project.browser.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class TrackListener implements DownloadListener {
	private DownloadTask task;
	final DownloadService service;
	private int trackId;

	public TrackListener(DownloadService service, int trackId) {
		this.service = service;
		this.trackId = trackId;
		this.task = this.service.getTaskChecked(trackId);
	}

	/**
	 * Message 4 carries the error code in arg1 and the track name, if a row exists, under
	 * TOAST_KEY.
	 */
	@Override
	public void onError(int error) {
		Log.e("download", "Track download task has some error happened.");
		
		// When there is no row, the message is still sent, with an empty name.
		DownloadEntity tEntity = this.service.downloadDao.queryById(trackId);
		
		Message msg = new Message();
    	msg.what = 4;
    	msg.arg1 = error;
    	Bundle data = new Bundle();
    	data.putString(DownloadService.TOAST_KEY, tEntity != null ? tEntity.getName() : "");
    	msg.setData(data);
    	
    	DownloadService.handler.sendMessage(msg);
	}

	@Override
	public void onStatusChange(int status) {
		if (this.task == null) {
			return;
		}
		// status 1 means the download is finished
		if (status != 1 && this.task.getTotalBytes() > 0L && this.task.getDownloadedBytes() >= this.task.getTotalBytes())
			status = 1;
		Intent intent = new Intent("status_change");
		intent.putExtra("track_id", this.trackId);
		intent.putExtra("download_status", status);
		intent.putExtra("download_percent", this.task.getProgress());
		intent.putExtra("download_file_size", this.task.getTotalSize());
		// The broadcast goes out before the database is updated, and also for statuses the switch
		// ignores.
		this.service.sendBroadcast(intent);
		switch (status) {
		
		case 3:
			this.service.downloadDao.updateProgress(this.trackId,
					this.task.getTotalBytes(), 3,
					this.task.getDownloadedBytes(), task.getFilePath());
			break;
		case 1:
			try {
				// Without a row, the finished message, handleTaskFinished and the removal from
				// taskMap are all skipped.
				DownloadEntity tEntity = this.service.downloadDao.queryById(this.trackId);
				if (tEntity == null) {
					return;
				}
				// The downloaded size is stored as the total, whatever byte count the task
				// reached.
				this.service.downloadDao.updateProgress(this.trackId,
						this.task.getTotalBytes(),
						1, this.task.getTotalBytes(), task.getFilePath());
				
				Message msg = new Message();
		    	msg.what = 0;
		    	Bundle data = new Bundle();
		    	data.putString(DownloadService.TOAST_KEY, tEntity.getName());
		    	msg.setData(data);
		    	
		    	DownloadService.handler.sendMessage(msg);
				
				this.service.handleTaskFinished(tEntity);
				this.service.taskMap.remove(this.trackId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			this.service.downloadDao.deleteById(this.trackId);
			break;
		
		case 6:
			this.service.downloadDao.updateStatus(this.trackId, status);
			break;
		default:
			break;
		}
	}
}
