package com.privaria.project.browser.events;

/**
 * Told of download events (e.g. "EVT_DOWNLOAD_ON_FINISHED" with the finished item).
 */
public interface DownloadEventListener {
	void onEvent(String event, Object data);
}
