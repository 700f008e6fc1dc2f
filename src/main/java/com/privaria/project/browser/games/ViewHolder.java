package com.privaria.project.browser.games;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final GameListAdapter2 owner;
	ViewHolder(GameListAdapter2 adapter){
		owner = adapter;
	}

    public TextView progressText;
    RelativeLayout backgroundLayout;
    ImageView iconView;
    public TextView nameText;
}
