/*
 * Holds one grid cell's progress text, name text, icon and background layout, together with the
 * GameGridAdapter passed in as its owner.
 */
package com.privaria.project.browser.games;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final GameGridAdapter owner;
	ViewHolder(GameGridAdapter adapter){
		owner = adapter;
	}

    public TextView progressText;
    RelativeLayout backgroundLayout;
    ImageView iconView;
    public TextView nameText;
}
