/*
 * Continue button of the SSL warning dialog: it tells the error handler to proceed, so the page
 * loads despite the certificate error shown.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

/**
 * SSL警告对话框的“继续”：忽略证书错误继续加载
 */
class SslProceedListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;
	private final SslErrorHandler handler;

	SslProceedListener(BrowserWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.proceed();
	}
}
