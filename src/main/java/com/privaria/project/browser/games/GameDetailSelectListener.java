/*
 * Redraws the detail screen's page-indicator dots each time the picture gallery's selection
 * changes, using the picture count and the selected position.
 */
package com.privaria.project.browser.games;

import android.view.View;
import android.widget.AdapterView;

/**
 * 游戏详情横向滑动事件监听
 */
class GameDetailSelectListener implements AdapterView.OnItemSelectedListener {

	final GameDetailActivity activity;

	GameDetailSelectListener(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// The old dots are removed first so only one indicator row is shown.
		activity.ballLayout.removeAllViews();
		activity.ballLayout.addView(PageIndicator.createPageIndicator(activity, activity.pictures.size(), position));
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
