/*
 * Binds ItemBean rows to inflated list rows, each showing the item's title in black, an icon and a
 * background taken from the skin saved in default shared preferences. The icon comes from a
 * bundled drawable named after the item, else from a cached PNG in the link-icons directory, else
 * from a background IconLoadTask download. Resources are looked up by name at run time through
 * ApplicationUtils.getResId with the package name. A successful download calls
 * notifyDataSetChanged, which runs getView again so the newly cached file is picked up.
 */
package com.privaria.project.browser.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.LinkIconDownloadTask;

import java.io.File;
import java.util.ArrayList;

public class LinkAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Stored as passed in; getView casts every element to ItemBean, so all elements must be
	 * ItemBeans.
	 */
	private ArrayList items;

	public LinkAdapter(Context context, ArrayList items) {

		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so they shift when items are inserted or removed.
		return position;
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBean item = (ItemBean) items.get(position);

		final String package_name = context.getPackageName();
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Read on every getView call, so a changed skin shows on the next redraw; the defaults are
		// name "default" and type "internal".
		String skinName = prefs.getString("SkinName", "default");
		String skinType = prefs.getString("SkinType", "internal");
		// A new row inflates browser_item_new with no parent and caches its three child views in a
		// fresh holder; a recycled row reuses the holder saved in its tag.
		if (convertView == null) {

			holder = new ViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					ApplicationUtils.getResId("layout", "browser_item_new",
							package_name), null);

			holder.background = (RelativeLayout) convertView.findViewById(
					ApplicationUtils
							.getResId("id", "browser_rlBack", package_name));

			holder.title = (TextView) convertView.findViewById(
					ApplicationUtils
							.getResId("id", "browser_tvTitle", package_name));

			holder.icon = (ImageView) convertView.findViewById(
					ApplicationUtils
							.getResId("id", "browser_ivIcon", package_name));

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item.getName().equals("miui")) {
			System.out.println("hahahahahahaha");
		}
		try {
			holder.icon.setImageResource(ApplicationUtils.getResId("drawable",
			"browser_bg_"+item.getName(), package_name));

		} catch (NullPointerException e) {
			// No bundled drawable for this link: use the cached icon or download it
			e.printStackTrace();
			// The fox icon is set first so the row shows something until a cached file replaces
			// it.
			holder.icon.setImageResource(ApplicationUtils.getResId("drawable",
			"browser_bg_fox", package_name));
			// For example, the name "news" is looked up as <link icons dir>/browser_bg_news.png.
			if (new File(Constants.getLinkIconsDir() + File.separator + "browser_bg_"+item.getName()+".png").exists()) {
				holder.icon.setImageBitmap(BitmapFactory
						.decodeFile(Constants.getLinkIconsDir()
							+ File.separator + "browser_bg_"+ item.getName()+".png"));
			} else if (LinkIconDownloadTask.loading.add(item.getName())) {
				// Unless it is already being fetched. When the download succeeds, IconLoadTask calls
				// notifyDataSetChanged. getView then runs again and repeats the cached-file check above.
				new IconLoadTask(this, context).execute(item.getName());
			}
		}

		// Type "internal" uses drawable browser_bg_cubes_<skinName>; any other type loads a file,
		// e.g. skin "blue" gives .../skins/blue/browser_bg_cubes_blue.png.
		if (skinType.equals("internal"))
			holder.background
					.setBackgroundResource(ApplicationUtils
							.getResId("drawable", "browser_bg_cubes_"
									+ skinName, package_name));
		else
			holder.background
					.setBackgroundDrawable(Drawable.createFromPath("/sdcard/ExampleApp/skins"
							+ File.separator
							+ skinName
							+ File.separator
							+ "browser_bg_cubes_" + skinName + ".png"));
		holder.title.setTextColor(Color.BLACK);
		holder.title.setText(item.getTitle());

		// The tag is set on both paths so the next reuse of this view finds its holder.
		convertView.setTag(holder);
		return convertView;
	}

}

/**
 * Caches the icon, background and title views of one link row so recycling skips the lookups.
 */
class ViewHolder {

	ImageView icon;

	RelativeLayout background;

	TextView title;

	final LinkAdapter adapter;

	ViewHolder(LinkAdapter adapter) {
		this.adapter = adapter;
	}
}
