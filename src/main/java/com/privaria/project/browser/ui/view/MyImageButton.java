/*
 * A clickable RelativeLayout holding an ImageView and a TextView, both centred, so the label sits
 * over the icon. The icon comes from the android:src attribute in the layout XML. The setters
 * later change the image, the label text, its size in sp and its position.
 */
package com.privaria.project.browser.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带文字的图片按钮：图标上叠一个标签（如窗口按钮上的窗口数）。
 * 在布局里用 android:src 指定图标
 */
public class MyImageButton extends RelativeLayout {

	/**
	 * Namespace under which the standard src attribute is looked up in the inflated attributes.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private ImageView icon;
	private TextView label;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default 0 means no src was given, and init then leaves the icon empty.
		init(attrs.getAttributeResourceValue(ANDROID_NS, "src", 0));
	}

	private void init(int iconResource) {
		setClickable(true);

		icon = new ImageView(getContext());
		if (iconResource != 0)
			icon.setImageResource(iconResource);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(icon, iconParams);

		// Added after the icon, so it is drawn on top of it.
		label = new TextView(getContext());
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(label, labelParams);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
	}

	/**
	 * 标签字号，单位sp
	 */
	public void setLabelSize(float size) {
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * 标签在按钮里的位置，如 WindowsDialog 按屏幕宽度设的边距
	 */
	public void setLabelLayoutParams(RelativeLayout.LayoutParams params) {
		// Replaces the centred params set in init; the label keeps these until they are replaced
		// again.
		label.setLayoutParams(params);
	}
}
