/*
 * Handles a click on a website row whose URL is already in Constants.urlMap by showing a toast and
 * changing nothing.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;
import android.widget.Toast;

class AlreadyAddedClickListener implements android.view.View.OnClickListener {
    final WebsiteItemAdapter adapter;

    AlreadyAddedClickListener(WebsiteItemAdapter websiteitemadapter) {
        adapter = websiteitemadapter;
    }

    @Override
    public void onClick(View view) {
        // Uses the static WebsiteActivity.instance as the context.
        Toast.makeText(WebsiteActivity.instance, "已存在，不需重复添加", Toast.LENGTH_LONG).show();
    }
}
