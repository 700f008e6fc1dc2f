package com.privaria.project.browser.ui.activities.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.privaria.project.browser.ui.activities.MobileViewListActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * The settings screen: the values the browser reads from the default preferences (full screen,
 * title bars, bars delay, tab switching, volume keys, home page, search URL, web page settings,
 * ad blocking, clearing the cache on exit, restoring the last page, bookmark store, Weave), with
 * links to the mobile-view list and the Weave settings.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is a PreferenceScreen XML kept under res/layout, as the committed R names it.
		addPreferencesFromResource(ApplicationUtils.getResId("layout", "browser_preferences_activity",
				getPackageName()).intValue());

		findPreference("MobileViewList").setIntent(new Intent(this, MobileViewListActivity.class));
		findPreference("WeavePreferences").setIntent(new Intent(this, WeavePreferencesActivity.class));
	}
}
