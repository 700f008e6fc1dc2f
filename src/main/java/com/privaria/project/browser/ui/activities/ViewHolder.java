/*
 * Holds the icon, add button and name views of one website row, so WebsiteItemAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.privaria.project.browser.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    final WebsiteActivity activity;
    public ImageView addButton;
    public ImageView icon;
    public TextView nameView;

    public ViewHolder(WebsiteActivity websiteactivity) {
        activity = websiteactivity;
    }
}
