/*
 * Feeds a Gallery with image views for a list of page items, building each view on first request
 * and caching it by position. Positions are wrapped modulo count, so the gallery can ask for
 * positions past the end and cycle through the items. addView and removeView change count along
 * with the cache, and the lock guards cache changes in addView, replaceView, viewAt and the fill
 * step of getView.
 */
package com.privaria.project.browser.adapters;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privaria.project.browser.gamedb.PageItem;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendGalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private MainActivity activity;
	// 缓存view
	private ArrayList views;
	private int currentIndex;
	private List items;
	/**
	 * Starts at the item count; addView and removeView move it, so it can differ from
	 * items.size().
	 */
	private int count;
	private final Object lock = new Object();

	public RecommendGalleryAdapter(MainActivity activity, List items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
		count = this.items.size();
		views = new ArrayList();
	}

	public void removeView(int index) {
		views.remove(index);
		count--;
	}

	public void addView(Drawable d) {
		synchronized (lock) {
			ImageView view = new ImageView(activity);
			view.setImageDrawable(d);
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// Each tile is one third of the screen in each direction: on a 1080 by 1920 pixel
			// display, 360 by 640.
			int width = metrics.widthPixels / 3;
			int height = metrics.heightPixels / 3;
			Gallery.LayoutParams params = new Gallery.LayoutParams(width, height);
			view.setLayoutParams(params);
			views.add(views.size(), view);
			count++;
		}
	}

	public void replaceView(ImageView view, int index) {
		synchronized (lock) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int width = metrics.widthPixels / 3;
			int height = metrics.heightPixels / 3;
			Gallery.LayoutParams params = new Gallery.LayoutParams(width, height);
			view.setLayoutParams(params);
			// Overwrites an existing slot; index must be below the cache size, or set throws.
			views.set(index, view);
		}
	}

	/**
	 * 获取指定INDEX的view
	 */
	public ImageView viewAt(int index) {
		synchronized (lock) {
			return (ImageView) views.get(index);
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (count == 0) {
			return null;
		}
		// Wraps: with count 5, position 7 returns item 2.
		position %= count;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// Same wrap as getItem, so cached views and items share one index.
		position %= count;
		if (position < views.size()) {
			imageView = viewAt(position);
		}

		// A view is built only when nothing is cached at this position. Positions the gallery has
		// not asked for yet stay null, so a first request past the cached views is kept at its place.
		if (imageView == null) {
			imageView = (ImageView) inflater.inflate(ApplicationUtils.getResId("layout", "browser_recommend_item",
                    this.activity.getPackageName()), null);
			imageView.setImageDrawable(((PageItem) items.get(position)).getImage());
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int width = metrics.widthPixels / 3;
			int height = metrics.heightPixels / 3;
			Gallery.LayoutParams params = new Gallery.LayoutParams(width, height);
			imageView.setLayoutParams(params);
			synchronized (lock) {
				while (views.size() <= position)
					views.add(null);
				views.set(position, imageView);
			}
		}

		currentIndex = position;
		return imageView;
	}
}
