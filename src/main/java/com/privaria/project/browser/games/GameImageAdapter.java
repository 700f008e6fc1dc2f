/*
 * List adapter that shows one image per entry of a string list, taking its count from the list and
 * reusing row views. Each row's image view is loaded through AQuery from that entry's string.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

public class GameImageAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 绑定数据
	private List items;
	private int screenWidth, screenHeight;
	private LayoutInflater inflater;

	public GameImageAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing; e.g. with 3 items,
		// getItem(3) returns null.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflate only when no recycled row is passed in; a recycled row keeps its layout and just
		// gets a new image.
		if (view == null) {
			view = inflater.inflate(
					ApplicationUtils.getResId("layout", "detail_galleryitem",
							context.getPackageName()), null);
		}

		AQuery aquery = new AQuery(view);
		// Every entry must be a String or this cast throws; the call turns on memory and file
		// caching and passes no target width and no fallback image.
		aquery.id(
				ApplicationUtils.getResId("id", "gamedesImg",
						context.getPackageName())).image((String) items.get(position),
						true, true, 0, 0, null, -1,
						Float.MAX_VALUE);
		return view;
	}

}
