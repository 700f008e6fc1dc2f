/*
 * Holds the views of one game row; GameListActivity.createHolder fills it and the row keeps it as
 * its tag, so recycled rows skip the view lookups.
 */
package com.privaria.project.browser.games;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 游戏游戏项视图
 */
class GameItemViewHolder {

	public ImageView iconView;

	public TextView nameView;

	public TextView categoryView;

	public TextView versionView;

	public TextView sizeView;

	public TextView downloadNumView;

	public TextView statusView;

	public Button actionButton;
}
