/*
 * Shows the input-method preferences from the xml resource named settings, which is looked up by
 * name at run time; PreferenceActivity itself persists each change.
 */
package com.privaria.project.ime.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 输入法设置 (xml/settings), 存在默认偏好里.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ApplicationUtils.getResId("xml", "settings", getPackageName()));
	}
}
