/*
 * Positive button of the HTTP authentication dialog: it reads the user name and password from the
 * dialog's view, has the activity store them for this host and realm, then lets the request go on
 * with them.
 */
package com.privaria.project.browser.ui.components;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * HTTP认证对话框的“继续”：保存用户名和密码，再继续请求
 */
class HttpProceedListener implements DialogInterface.OnClickListener {

	final BrowserWebViewClient client;
	private final View view;
	private final String host;
	private final String realm;
	private final HttpAuthHandler handler;

	HttpProceedListener(BrowserWebViewClient client, View view, String host, String realm, HttpAuthHandler handler) {
		this.client = client;
		this.view = view;
		this.host = host;
		this.realm = realm;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The two fields are found by resource name when the button is clicked, so view must be
		// the inflated dialog layout that holds both ids.
		String packageName = client.activity.getPackageName();
		String username = ((EditText) view.findViewById(ApplicationUtils.getResId("id", "browser_username_edit", packageName)))
				.getText().toString();
		String password = ((EditText) view.findViewById(ApplicationUtils.getResId("id", "browser_password_edit", packageName)))
				.getText().toString();
		// The credentials are handed to the activity first and then to the handler; both get the
		// same strings, empty ones included.
		client.activity.setHttpAuth(host, realm, username, password);
		handler.proceed(username, password);
	}
}
