/*
 * Builds a horizontal row of dot images that marks the current page among a total count. It makes
 * one ImageView per page and draws the selected page with a different dot.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privaria.project.browser.utils.ApplicationUtils;

public class PageIndicator {

	public static LinearLayout createPageIndicator(Context context, int totalcount, int selectedIndex) {
		LinearLayout view;
		// A null context yields null rather than a layout; a totalcount of zero or less yields an
		// empty layout.
		if (context == null) {
			view = null;
		} else {
			view = new LinearLayout(context);
			for (int i = 0; i < totalcount; i++) {
				ImageView indicatorImageView = new ImageView(context);
				// Each dot's view id equals its page index, from 0 to totalcount-1.
				indicatorImageView.setId(i);
				indicatorImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams execute = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				indicatorImageView.setLayoutParams(execute);
				indicatorImageView.setPadding(10, 15, 10, 5);
				// E.g. totalcount 3 and selectedIndex 1 give black, white, black; an index outside
				// that range leaves every dot black.
				if (i == selectedIndex) {
					indicatorImageView
							.setImageResource(ApplicationUtils.getResId(
									"drawable", "browser_whitepoint_new", context.getPackageName()));
				} else {
					indicatorImageView
							.setImageResource(ApplicationUtils.getResId(
									"drawable", "browser_blackpoint_new", context.getPackageName()));
				}
				view.addView(indicatorImageView);
			}
		}
		return view;
	}
}
