package com.privaria.project.browser.adapter;

import android.content.Context;

import com.privaria.project.browser.utils.LinkIconDownloadTask;

/**
 * Downloads the icon for one link name, then, when it was had, refreshes the owning adapter so its
 * rows redraw.
 */
class IconLoadTask extends LinkIconDownloadTask {

	public IconLoadTask(LinkAdapter adapter,Context context) {
		super(context);
		this.adapter = adapter;
	}

	final LinkAdapter adapter;

	protected void refreshAdapter(Boolean success) {
		if (success)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Object result) {
		refreshAdapter((Boolean) result);
	}
}
