/*
 * Handles a click on a website row whose URL is not yet added. It appends that row's ItemBean to
 * the shared Constants.addLinks list, shows a success toast and closes the website screen.
 */
package com.privaria.project.browser.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.Constants;

import java.util.ArrayList;

class AddWebsiteClickListener implements android.view.View.OnClickListener {
    final WebsiteItemAdapter adapter;
    private final int position;

    AddWebsiteClickListener(WebsiteItemAdapter websiteitemadapter, int i) {
        adapter = websiteitemadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // The item is read from the group selected at click time, at the position captured when
        // the row was bound.
        Constants.addLinks.add((ItemBean) ((ArrayList) adapter.activity.groups.get(adapter.activity.groupIndex)).get(position));
        Toast.makeText(WebsiteActivity.instance, "添加成功", Toast.LENGTH_LONG).show();
        adapter.activity.finish();
    }
}
