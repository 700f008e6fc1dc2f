/*
 * Feeds the category column of the website screen. Each entry of activity.groups is one category's
 * list of links, and each row is a new LinearLayout holding a centered TextView named after the
 * first item's category. The row at groupIndex gets the selected background, so calling
 * notifyDataSetChanged after groupIndex changes moves the highlight.
 */
package com.privaria.project.browser.ui.activities;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

// Category list adapter
class WebsiteCategoryAdapter extends BaseAdapter {
    final WebsiteActivity activity;

    WebsiteCategoryAdapter(WebsiteActivity websiteactivity) {
        activity = websiteactivity;
    }

    @Override
    public int getCount() {
        return activity.groups.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow the order of groups.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LinearLayout categoryContainer;
        TextView categoryName;

        // A new view is built on every call and the recycled view passed in is not reused.
        categoryContainer = new LinearLayout(activity);
        categoryContainer.setOrientation(LinearLayout.VERTICAL);

        if (position == activity.groupIndex)
            categoryContainer.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_leftitem_yes",
                    activity.packageName).intValue());
        else
            categoryContainer.setBackgroundResource(ApplicationUtils.getResId("drawable", "browser_leftitem_no",
                    activity.packageName).intValue());

        categoryContainer.setPadding(0, 0, 0, 0);

        // name
        categoryName = new TextView(activity);
        // A category with no link has no item to name it, so its row stays without a name.
        ArrayList group = (ArrayList) activity.groups.get(position);
        categoryName.setText(group.isEmpty() ? "" : ((ItemBean) group.get(0)).getCategoryName());
        // The colour resource id is looked up by name against the activity's package.
        categoryName.setTextColor(activity.getResources().getColor(
                ApplicationUtils.getResId("color", "browser_black", activity.packageName).intValue()));

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Text size is picked by exact screen height in pixels: 400 or 800 give 18 sp, 960 gives
        // 20 sp and 1280 gives 24 sp. Any other height keeps the TextView's default size.
        switch (metrics.heightPixels) {
        case 400:
            categoryName.setTextSize(18F);
            break;

        case 800:
            categoryName.setTextSize(18F);
            break;

        case 960:
            categoryName.setTextSize(20F);
            break;

        case 1280:
            categoryName.setTextSize(24F);
            break;
        }

        categoryName.setGravity(Gravity.CENTER);
        categoryContainer.addView(categoryName);

        return categoryContainer;
    }
}
