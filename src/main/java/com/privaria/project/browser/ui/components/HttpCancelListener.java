/*
 * Negative button of the HTTP authentication dialog: it cancels the pending request through its
 * handler, so the server gets no credentials.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * HTTP认证对话框的“取消”：取消请求
 */
class HttpCancelListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;
	private final HttpAuthHandler handler;

	HttpCancelListener(BrowserWebViewClient client, HttpAuthHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
