/*
 * Opens the detail screen for the tapped row, passing both the Application at that position in
 * activity.apps and the position itself.
 */
package com.privaria.project.browser.games;

import android.view.View;

import com.privaria.easyplay.bean.v1_5.Application;

/**
 * 游戏游戏项点击事件监听
 */
class GameItemClickListener implements android.view.View.OnClickListener {

	private final int position;

	final GameListAdapter adapter;
	
	GameItemClickListener(GameListAdapter adapter,final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.openGameDetail((Application) adapter.activity.apps.get(position), position);
	}
}
