/*
 * Lists text results, one per row, reusing a recycled row by overwriting its text.
 */
package com.privaria.project.browser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;

public class VoiceResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This initial empty list is replaced by the constructor argument.
	 */
	private ArrayList items = new ArrayList();
	private final LayoutInflater inflater;

	public VoiceResultAdapter(Context context, ArrayList items) {
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so layout params for the parent's
			// type apply; the layout's root must be a TextView for the cast.
			textView = (TextView) this.inflater.inflate(ApplicationUtils.getResId("layout", "browser_voiceresult", this.context.getPackageName()),
                    parent, false);
		} else {
			textView = (TextView) convertView;
		}
		
		// Each element must be a CharSequence, such as a String, or the cast throws.
		textView.setText((CharSequence) items.get(position));
		return textView;
	}
}
