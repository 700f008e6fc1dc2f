/*
 * Lists SkinItem entries for choosing a skin, one row each with a preview image, the skin title
 * and a mark on the skin whose name equals the SkinName saved in default shared preferences. The
 * preview comes from a bundled drawable for type "internal" and from a JPG in the skins folder for
 * any other type. Rows are recycled through a SkinViewHolder kept in the view's tag, which getView
 * stores again before returning.
 */
package com.privaria.project.browser.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;

public class SkinAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	private SkinViewHolder holder;

	public SkinAdapter(Context context, ArrayList items) {

		this.context = context;
		this.items = items;
	}

	/**
	 * skinId here is a list position, not the SkinItem skinId field; a position outside the list
	 * throws from ArrayList.get, and every element must be a SkinItem.
	 */
	public SkinItem getSkin(int skinId) {

		return (SkinItem) items.get(skinId);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getSkin(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final String package_name = context.getPackageName();
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Read on each call, so after a redraw the mark follows the saved preference; falls back
		// to "default".
		String skinUsing = prefs.getString("SkinName", "default");
		SkinItem skin = getSkin(position);
		String skinTitle = skin.getTitle();
		String skinName = skin.getName();
		String skinType = skin.getType();

		// A new row inflates browser_item_skin and finds its preview, mark and title views by
		// name.
		if (convertView == null) {
			holder = new SkinViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					ApplicationUtils.getResId("layout", "browser_item_skin",
							package_name), null);

			holder.preview = (ImageView) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_SkinPreview",
							package_name));

			holder.useMark = (ImageView) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_SkinUse",
							package_name));

			holder.name = (TextView) convertView.findViewById(
					ApplicationUtils.getResId("id", "browser_SkinName",
							package_name));

		} else {
			holder = (SkinViewHolder) convertView.getTag();
		}

		// For example, name "blue" with type "internal" uses drawable browser_skin_preview_blue;
		// any other type loads .../skins/blue/browser_skin_preview_blue.jpg.
		if (skinType.equals("internal"))
			holder.preview
					.setBackgroundResource(ApplicationUtils
							.getResId("drawable", "browser_skin_preview_"
									+ skinName, package_name));
		else
			holder.preview
					.setBackgroundDrawable(Drawable.createFromPath("/sdcard/ExampleApp/skins"
							+ File.separator
							+ skinName
							+ File.separator
							+ "browser_skin_preview_" + skinName + ".jpg"));

		// Shows the mark exactly on the row whose name matches the saved SkinName; a recycled
		// cell loses the mark of its previous skin.
		if (skinName.equals(skinUsing))
			holder.useMark.setVisibility(View.VISIBLE);
		else
			holder.useMark.setVisibility(View.INVISIBLE);

		holder.name.setText(skinTitle);

		convertView.setTag(holder);
		return convertView;
	}
}
