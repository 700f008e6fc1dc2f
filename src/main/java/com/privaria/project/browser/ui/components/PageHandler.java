/*
 * A Handler holding its client that overrides nothing, so every message sent to it is dropped.
 */
package com.privaria.project.browser.ui.components;

import android.os.Handler;

/**
 * BrowserWebViewClient的Handler，没有消息要处理
 */
class PageHandler extends Handler {

	final BrowserWebViewClient client;

	PageHandler(BrowserWebViewClient client) {
		this.client = client;
	}
}
