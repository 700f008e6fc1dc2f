/*
 * Selecting a category stores its position as activity.groupIndex and notifies both adapters. The
 * category column then moves its highlight and the website list rebinds to the newly selected
 * group.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;
import android.widget.AdapterView;

class WebsiteCategoryClickListener implements android.widget.AdapterView.OnItemClickListener {
    final WebsiteActivity activity;

    WebsiteCategoryClickListener(WebsiteActivity websiteactivity) {
        activity = websiteactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        activity.groupIndex = position;
        activity.classAdapter.notifyDataSetChanged();
        activity.webAdapter.notifyDataSetChanged();
    }
}
