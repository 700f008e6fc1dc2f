/*
 * Feeds the website list for the selected category. getCount and getItem read activity.groups at
 * groupIndex, so changing groupIndex and notifying is enough to show another group. getView reuses
 * rows through ViewHolder and takes each icon from a bundled drawable, a cached file or a
 * background download. It then marks each row as addable or already added by checking
 * Constants.urlMap, and attaches a click listener that holds this adapter and, for addable rows,
 * the row position.
 */
package com.privaria.project.browser.ui.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.LinkIconDownloadTask;

import java.io.File;
import java.util.ArrayList;

// Website list adapter
public class WebsiteItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final WebsiteActivity activity;

    public WebsiteItemAdapter(WebsiteActivity websiteactivity, Context context) {
        activity = websiteactivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // groupIndex must point at an existing group, or the count cannot be read.
        return ((ArrayList) activity.groups.get(activity.groupIndex)).size();
    }

    @Override
    public Object getItem(int i) {
        return ((ArrayList) activity.groups.get(activity.groupIndex)).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemBean item = (ItemBean) getItem(position);
        ViewHolder viewholder;
        // A recycled row already carries its ViewHolder as its tag, so the three views are looked
        // up only when a row is first inflated.
        if (view == null) {
            viewholder = new ViewHolder(activity);
            view = inflater.inflate(ApplicationUtils.getResId("layout", "browser_website_item", activity.packageName).intValue(), null);
            viewholder.icon = (ImageView) view.findViewById(ApplicationUtils.getResId("id", "websiteItem", activity.packageName));
            viewholder.addButton = (ImageView) view.findViewById(ApplicationUtils.getResId("id", "websiteButAdd", activity.packageName));
            viewholder.nameView = (TextView) view.findViewById(ApplicationUtils.getResId("id", "websiteItemName", activity.packageName));
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }

        // Any NullPointerException while resolving or setting the bundled drawable sends the row
        // to the fallback path below.
        try {
            viewholder.icon.setImageResource(ApplicationUtils.getResId("drawable", "browser_bg_" + item.getIconName(), activity.packageName).intValue());
        } catch (NullPointerException e) {
            e.printStackTrace();
            // The default fox icon is set first, so a recycled row never keeps the previous item's
            // icon while this one is missing.
            viewholder.icon.setImageResource(ApplicationUtils.getResId("drawable", "browser_bg_fox", activity.packageName).intValue());
            // For iconName "abc" the path is <SD card>/17VEEBrowser/linkicons/browser_bg_abc.png,
            // the folder LinkIconDownloadTask writes. If that file exists, it replaces the default
            // icon.
            String iconPath = Constants.getLinkIconsDir() + File.separator + "browser_bg_" + item.getIconName() + ".png";
            if (new File(iconPath).exists()) {
                viewholder.icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            } else if (LinkIconDownloadTask.loading.add(item.getIconName())) {
                // Otherwise the icon is fetched in the background, unless it already is. Both adapters
                // are notified when it was had, so this row binds again.
                new WebsiteIconLoadTask(activity, activity).execute(item.getIconName());
            }
        }
        // URLs already in urlMap get an invisible add button (its layout space is kept), and a
        // click only shows a toast.
        if (Constants.urlMap.containsKey(item.getUrl())) {
            viewholder.addButton.setVisibility(View.INVISIBLE);
            view.setOnClickListener(new AlreadyAddedClickListener(this));
        } else {
            viewholder.addButton.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and replaces the one from the row's earlier
            // use, so a recycled row never keeps the previous item's action.
            view.setOnClickListener(new AddWebsiteClickListener(this, position));
        }
        viewholder.nameView.setText(item.getTitle());
        return view;
    }
}
