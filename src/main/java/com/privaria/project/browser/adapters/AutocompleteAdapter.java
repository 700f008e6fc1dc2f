/*
 * Binds autocomplete suggestion rows from a cursor and picks each row's icon from a numeric
 * suggestion type stored in that row.
 */
package com.privaria.project.browser.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.privaria.project.browser.utils.ApplicationUtils;

public class AutocompleteAdapter extends SimpleCursorAdapter {
	private Context context;

	public AutocompleteAdapter(Context context, int layout, Cursor cursor,
			String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass moves the cursor to this position and fills the mapped text fields, so
		// getCursor() below reads the same row.
		View view = super.getView(position, convertView, parent);
		ImageView imageView = (ImageView) view
				.findViewById(ApplicationUtils.getResId("id", "browser_AutocompleteImageView",
                        this.context.getPackageName()));
		// Stays 0 when the URL_SUGGESTION_TYPE column is missing, null or not a number, since the
		// exception is swallowed; type 0 and any type above 3 leave the icon untouched.
		int type = 0;
		try {
			type = Integer.parseInt(getCursor().getString(
					getCursor().getColumnIndex("URL_SUGGESTION_TYPE")));
		} catch (Exception e) {
		}
		switch (type) {
		case 0:
			break;
		case 1:
			imageView.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_ic_tab_history_unselected", this.context.getPackageName()));
			break;
		case 2:
			imageView.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_ic_tab_bookmarks_unselected", this.context.getPackageName()));
			break;
		case 3:
			imageView
					.setImageResource(ApplicationUtils.getResId("drawable",
                            "browser_ic_tab_weave_unselected", this.context.getPackageName()));
		}
		return view;
	}
}
