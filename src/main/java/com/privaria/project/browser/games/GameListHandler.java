/*
 * Refreshes the game list on any message, such as the empty message 0 that DownloadStatusReceiver
 * sends, by notifying the current adapter; it does nothing while there is no adapter.
 */
package com.privaria.project.browser.games;

import android.os.Handler;
import android.os.Message;

/**
 * 更新列表UI
 */
class GameListHandler extends Handler {
	
	final GameListActivity activity;
	
	GameListHandler(GameListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
