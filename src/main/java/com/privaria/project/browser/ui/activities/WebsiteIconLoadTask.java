package com.privaria.project.browser.ui.activities;

import android.content.Context;

import com.privaria.project.browser.utils.LinkIconDownloadTask;

// website group icon
class WebsiteIconLoadTask extends LinkIconDownloadTask {
    final WebsiteActivity activity;

    public WebsiteIconLoadTask(WebsiteActivity websiteactivity, Context context) {
        super(context);
        activity = websiteactivity;
    }

    /**
     * Both adapters refresh only when the icon was had, so rows bind again.
     */
    protected void refreshViews(Boolean had) {
        if (!had)
            return;
        activity.classAdapter.notifyDataSetChanged();
        activity.webAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The raw result is cast to Boolean; any other type throws ClassCastException.
        refreshViews((Boolean) result);
    }
}
