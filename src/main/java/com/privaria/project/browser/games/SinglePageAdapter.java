/*
 * Adapter with exactly one row whose view and item are always the page's inflated rootView,
 * whatever the position or convertView, so a ListView shows the whole page.
 */
package com.privaria.project.browser.games;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class SinglePageAdapter extends BaseAdapter {
	final GameTypesPage page;
	
	SinglePageAdapter(GameTypesPage parent){
		page = parent;
	}
	public int getCount(){
		return 1;
	}
	public Object getItem(int position){
		return page.rootView;
	}
	public long getItemId(int position){
		return 1;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		return page.rootView;
	 }
}
