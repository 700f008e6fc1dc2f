/*
 * Binds bookmark rows from a cursor, showing a folder icon with no URL line for folder rows and a
 * default favicon with the URL line for all others.
 */
package com.privaria.project.browser.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

public class BookmarkCursorAdapter extends SimpleCursorAdapter {
	private Context context;

	public BookmarkCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Read after super.getView, which has already moved the cursor to this row.
		Cursor cursor = getCursor();
		// 检测是否为文件夹
		boolean folder = cursor.getInt(cursor.getColumnIndex("folder")) > 0;
		ImageView imageView = (ImageView) v.findViewById(ApplicationUtils.getResId("id",
				"browser_BookmarkRow_Thumbnail", this.context.getPackageName()));

		// 文件夹不显示 URL
		TextView url = (TextView) v.findViewById(ApplicationUtils.getResId("id",
				"browser_BookmarkRow_Url", this.context.getPackageName()));

		// Any positive value in the folder column counts as a folder; 0 or a negative value means
		// a plain bookmark.
		if (folder) {
			url.setVisibility(View.GONE);
			imageView.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_folder_icon", this.context.getPackageName()));
		} else {
			// Visibility is set in both branches because rows are recycled, and a row that last
			// showed a folder would otherwise keep its URL hidden.
			url.setVisibility(View.VISIBLE);
			imageView.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_fav_icn_default", this.context.getPackageName()));
		}

		return v;
	}
}
