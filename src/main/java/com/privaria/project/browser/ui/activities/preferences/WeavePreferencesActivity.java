package com.privaria.project.browser.ui.activities.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The Weave settings: server, user name and password (PREFERENCE_WEAVE_SERVER, _USERNAME,
 * _PASSWORD in the default preferences), read by the sync (WeaveClient).
 */
public class WeavePreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ApplicationUtils.getResId("layout", "browser_weave_preferences_activity",
				getPackageName()).intValue());
	}
}
