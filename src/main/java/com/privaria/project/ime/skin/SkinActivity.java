/*
 * Lets the user pick an input-method skin from a grid. onCreate loads the skin names from a string
 * array, and the adapter draws one tile per name: the image is drawable "skin" plus the position,
 * and a check mark is shown on the stored skin. A tap writes the position into the private
 * "imeSkin" preferences and redraws the grid. getSkinValue reads that same key, both here and
 * wherever else the skin is applied.
 */
package com.privaria.project.ime.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 输入法皮肤选择. 选中的皮肤序号存在偏好里, 0 是默认皮肤; 候选条下次建立时按它换背景.
 */
public class SkinActivity extends Activity {

	private static final String PREFS = "imeSkin";
	private static final String KEY_SKIN = "skinValue";

	private String[] mSkinNames;
	private SkinAdapter mAdapter;

	/**
	 * 选中的皮肤, 没选过是 0.
	 */
	public static int getSkinValue(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_SKIN, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pkg = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "skin", pkg));
		mSkinNames = getResources().getStringArray(ApplicationUtils.getResId("array", "ime_skin_names", pkg));
		GridView grid = (GridView) findViewById(ApplicationUtils.getResId("id", "mySkinGrid", pkg));
		mAdapter = new SkinAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes before returning, so the getSkinValue calls made during the redraw
				// that follows already see the new position.
				getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_SKIN, position).commit();
				// Each getView reads the stored value again, so redrawing every tile moves the
				// check mark from the old tile to the tapped one.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private class SkinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSkinNames.length;
		}

		@Override
		public Object getItem(int position) {
			return mSkinNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String pkg = getPackageName();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ApplicationUtils.getResId("layout", "item_skin", pkg), parent, false);
			}
			ImageView normal = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "img_skin_normal", pkg));
			ImageView selected = (ImageView) convertView.findViewById(ApplicationUtils.getResId("id", "img_skin_selected", pkg));
			TextView name = (TextView) convertView.findViewById(ApplicationUtils.getResId("id", "skin_name", pkg));
			// Tile images are found by name, so position 2 loads drawable skin2; the order of the
			// names array must match the numbered drawables.
			normal.setImageResource(ApplicationUtils.getResId("drawable", "skin" + position, pkg));
			// INVISIBLE keeps the check image's space in the layout, so a tile is the same size
			// whether or not it is checked.
			selected.setVisibility(position == getSkinValue(SkinActivity.this) ? View.VISIBLE : View.INVISIBLE);
			name.setText(mSkinNames[position]);
			return convertView;
		}
	}
}
