/*
 * Handles a row's action button: it launches the game if its package is installed, and otherwise
 * starts a download of the game's URL under its name and row position.
 */
package com.privaria.project.browser.games;

import android.view.View;

import com.privaria.easyplay.bean.v1_5.Application;
import com.privaria.project.browser.utils.AppUtils;

/**
 * 游戏游戏项下载事件监听
 */
class GameItemDownloadClickListener implements android.view.View.OnClickListener {

	private final int position;

	final GameListAdapter adapter;
	
	/**
	 * The position is captured at bind time and used to index activity.apps at click time.
	 */
	GameItemDownloadClickListener(GameListAdapter adapter,final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The installed check runs on every click, so a game installed after the row was drawn
		// launches instead of downloading again.
		if (AppUtils.checkApkExist(adapter.activity.context,
				((Application) adapter.activity.apps.get(position)).getPackageName())) {
			adapter.activity.launchApp(((Application) adapter.activity.apps.get(position))
					.getPackageName());
		} else {
			adapter.activity.addDownload(((Application) adapter.activity.apps.get(position))
					.getDownloadUrl(), ((Application) adapter.activity.apps.get(position))
					.getAppName(), position);
		}
	}
}
