/*
 * Switches the list to category 39 through activity.loadCategory when the attached view is
 * clicked.
 */
package com.privaria.project.browser.games;

import android.view.View;

/**
 * 点击事件监听，切换到类型39
 */
class GameListClickListener implements View.OnClickListener {

	final GameListActivity activity;
	
	GameListClickListener(GameListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadCategory(39);
	}
}
