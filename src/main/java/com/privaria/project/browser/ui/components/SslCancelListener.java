/*
 * Cancel button of the SSL warning dialog: it tells the error handler to cancel, so the page with
 * the certificate error is not loaded.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL警告对话框的“取消”：停止加载
 */
class SslCancelListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;
	private final SslErrorHandler handler;

	SslCancelListener(BrowserWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
