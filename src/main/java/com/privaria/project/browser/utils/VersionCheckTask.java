package com.privaria.project.browser.utils;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the update check off the main thread; the result is a Boolean, never null. Started with
 * the Context as its one parameter.
 */
public class VersionCheckTask extends AsyncTask {

	public VersionCheckTask() {
		super();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return Boolean.valueOf(VersionChecker.getInstance().checkUpdate((Context) params[0]));
	}
}
