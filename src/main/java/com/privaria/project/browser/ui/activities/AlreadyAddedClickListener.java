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
        // Uses the static WebsiteActivity.instance as the context. A duration of 1 is LENGTH_LONG.
        Toast.makeText(WebsiteActivity.instance, "已存在，不需重复添加", 1).show();
    }
}
