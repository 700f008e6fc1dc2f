/*
 * Dialog button handler that turns a video URL into a download: it takes the file name from the
 * URL, picks a random download id and hands the entity to the activity's download task.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.privaria.project.browser.download.DownloadEntity;

/**
 * 选择播放方式对话框的“下载”：和页面下载一样交给下载服务
 */
class DownloadVideoListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;
	private final WebView view;
	private final String url;

	DownloadVideoListener(BrowserWebViewClient client, WebView view, String url) {
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url);
		// With no content disposition or MIME type, the name comes from the URL path alone; for
		// example, ".../clip.mp4" gives "clip.mp4".
		entity.setName(URLUtil.guessFileName(url, null, null));
		// 和WebViewDownloadListener一样：游戏下载用1000到7999的编号，页面下载从8000起
		entity.setGameId(8000 + client.activity.random.nextInt(100000000));
		// nextInt(100000000) yields 0 to 99999999, so ids run from 8000 to 100007999.
		client.activity.startDownloadTask(entity);
	}
}
