/*
 * Cancel listener for the HTTP authentication dialog, so closing it with Back cancels the request
 * exactly as the Cancel button does.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * 按返回键关闭HTTP认证对话框时取消请求
 */
class HttpDismissListener implements DialogInterface.OnCancelListener {

	final BrowserWebViewClient client;
	private final HttpAuthHandler handler;

	HttpDismissListener(BrowserWebViewClient client, HttpAuthHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.cancel();
	}
}
