/*
 * Play-online button of the playback choice dialog: it reads the client's lastUrl when clicked,
 * not when built, and passes it to playVideo.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;

/**
 * 选择播放方式对话框的“在线播放”：用系统播放器打开最后请求的地址
 */
class PlayOnlineListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;

	PlayOnlineListener(BrowserWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		client.playVideo(client.lastUrl);
	}
}
