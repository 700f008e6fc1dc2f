/*
 * Builds a tabbed screen whose tabs each host a separate activity: a bookmarks list, a history
 * list, and a third bookmarks tab added only when the "PREFERENCE_USE_WEAVE" default shared
 * preference is true. Window options come from the BrowserCache preferences and are applied before
 * the layout is set. The starting intent's "tabstatus" extra picks which tab opens first, and a
 * TabChangeListener then handles later tab switches.
 */
package com.privaria.project.browser.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.privaria.project.browser.cache.BrowserCache;
import com.privaria.project.browser.utils.ApplicationUtils;

public class BookmarksHistoryActivity extends TabActivity
{
    /**
     * Set once in onCreate and passed to ApplicationUtils.getResId, which looks up each layout,
     * string and drawable by name instead of through generated R constants.
     */
    String packageName;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle)
    {
	    super.onCreate(icicle);
	    this.packageName = this.getPackageName();
	
        Intent startingIntent = getIntent();
        // The extra is read as an Integer tab index: 0 is bookmarks, 1 is history, and 2 is the
        // third tab, which exists only when that preference is on.
        Integer tabstatus = (Integer) startingIntent.getSerializableExtra("tabstatus");
        if (BrowserCache.getInstance().getPreferences().getBoolean("GeneralFullScreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // This defaults to true, so the title bar is hidden unless the preference is explicitly
        // false; Android requires requestWindowFeature to run before setContentView.
        if (BrowserCache.getInstance().getPreferences().getBoolean("GeneralHideTitleBars", true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(ApplicationUtils.getResId("layout", "browser_bookmarks_history_activity", this.packageName));
        setTitle(ApplicationUtils.getResId("string","browser_BookmarksListActivity_Title", this.packageName));

        Resources resources = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab

        // Create an Intent to launch an Activity for the tab
        Intent intent = new Intent().setClass(this, BookmarksListActivity.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("bookmarks")
        .setIndicator(resources.getString(ApplicationUtils.getResId("string", "browser_Main_MenuShowBookmarks", this.packageName)),
                        resources.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_bookmarks", this.packageName)))
                        .setContent(intent);
        // Tabs are indexed in the order they are added, so this order decides what each
        // "tabstatus" value opens.
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, HistoryListActivity.class);
        spec = tabHost.newTabSpec("history")
        .setIndicator(resources.getString(ApplicationUtils.getResId("string", "browser_Main_MenuShowHistory", this.packageName)),
                resources.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_history", this.packageName)))
                .setContent(intent);
        tabHost.addTab(spec);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        boolean useWeave = settings.getBoolean("PREFERENCE_USE_WEAVE", false);
        
        // The third tab is appended after history, so index 2 is valid only in this branch.
        if (useWeave) {
            intent = new Intent().setClass(this, WeaveBookmarksListActivity.class);
            spec = tabHost.newTabSpec("weave")
            .setIndicator(resources.getString(ApplicationUtils.getResId("string", "browser_WeaveBookmarksListActivity_Title", this.packageName)),
                            resources.getDrawable(ApplicationUtils.getResId("drawable", "browser_ic_tab_weave", this.packageName)))
                            .setContent(intent);
            tabHost.addTab(spec);                
        }

        // set current tab based on extra info from passed Intent
        tabHost.setCurrentTab(tabstatus);
        // The listener is attached after the initial setCurrentTab, so that first selection does
        // not reach TabChangeListener.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }
}
