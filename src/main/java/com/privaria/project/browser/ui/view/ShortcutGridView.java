/*
 * Shows one page of shortcut tiles as a grid inside a LinearLayout, backed by a LinkAdapter over
 * the given item list. A tap plays a wave animation first and only acts when it ends. It either
 * opens the tile's URL in MainActivity, or for the "add" tile starts WebsiteActivity for a result
 * with request code 4. A long press vibrates and asks before deleting. It refuses for the first 24
 * tiles and for the "add" tile, and otherwise hands deletion to MainActivity with this view's
 * pageIndex. The context must be a MainActivity, because several actions cast it.
 */
package com.privaria.project.browser.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.privaria.project.browser.adapter.LinkAdapter;
import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.ui.activities.MainActivity;
import com.privaria.project.browser.ui.activities.WebsiteActivity;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

/**
 * 快捷链接GridView
 */
public class ShortcutGridView extends LinearLayout{

	/**
	 * Raw list of ItemBean entries, indexed by grid position. An entry whose URL is "add" is the
	 * add-shortcut tile.
	 */
	ArrayList items;
	Context context;
	private LinkAdapter adapter;

	/**
	 * Which bookmark page this grid shows. It is passed with the position when an item is removed.
	 */
	private int pageIndex;
	private GridView gridView;
	public ShortcutGridView(Context context, ArrayList items, int pageIndex) {
		super(context);

		this.context = context;
		this.items = items;

		adapter = new LinkAdapter(this.context, this.items);

		this.pageIndex = pageIndex;

		// The inflated layout fills this LinearLayout in both directions.
		View child = createView();
		if (child != null) addView(child, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	/**
	 * Removal happens in MainActivity, keyed by page and position. The grid changes only when
	 * refresh or the activity updates the adapter.
	 */
	private void deleteItem(int position) {
		((MainActivity)context).removeBookmarkItem(pageIndex, position);
	}

	private void openUrl(String url) {
		((MainActivity)context).openUrl(url, false);
	}
	
	/**
	 * 创建GridView
	 * @return
	 */
	private View createView() {
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		View view = mInflater.inflate(ApplicationUtils.getResId("layout", "browser_gamebody", context.getPackageName()), null);
		gridView= (GridView) view.findViewById(ApplicationUtils.getResId("id", "browser_myGrid", context.getPackageName()));
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The touch listener gets this view so it can act on the whole grid.
		gridView.setOnTouchListener(new ShortcutTouchListener(this));
		
		///点击监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
			{
				Animation anim = AnimationUtils.loadAnimation(context, ApplicationUtils.getResId("anim", "browser_wave_scale", context.getPackageName()));
				v.startAnimation(anim);

				anim.setAnimationListener(new  Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// The item is looked up when the animation ends, not at tap time, so the
						// action follows the list as it is then.
						if(((ItemBean)items.get(position)).getUrl().equals("add")) {
							Intent intent = new Intent(context,WebsiteActivity.class);
							((MainActivity)context).startActivityForResult(intent, 4);
						} else 
							openUrl(((ItemBean)items.get(position)).getUrl());						
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
				});
			}
		});
		///长事件监听
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// A 100 ms vibration confirms the long press before the dialog appears.
				vibrator.vibrate(100);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Positions 0 to 23 are the default links and cannot be deleted. Position 24 and
				// above can be deleted, unless it is the "add" tile.
				if (position>23 && !((ItemBean)items.get(position)).getUrl().equals("add")) {
					builder.setMessage("你是否想删除此链接？")
					.setCancelable(false)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							deleteItem(position);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					builder.setMessage("您不能删除默认链接！")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				// The long press is consumed, so lifting the finger does not also open the tile.
				return true;
			}
		});

		return view;
	}
	
	/**
	 * 刷新GridView
	 */
	public void refresh() {
		// Redraws the tiles from the adapter's current data; call it after items are added or
		// removed.
		adapter.notifyDataSetChanged();
	}
}
