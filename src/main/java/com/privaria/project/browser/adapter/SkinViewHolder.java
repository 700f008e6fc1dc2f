/*
 * Caches the preview, in-use mark and title views of one skin row.
 */
package com.privaria.project.browser.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SkinViewHolder {

	ImageView preview;
	
	ImageView useMark;
	
	TextView name;

	final SkinAdapter adapter;

	SkinViewHolder(SkinAdapter adapter) {
		this.adapter = adapter;
	}
}
