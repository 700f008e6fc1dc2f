/*
 * Gives a candidate-strip button a skinnable background. setbg looks up three drawables by name in
 * the app's own package and joins them into one StateListDrawable keyed on the pressed and
 * selected states.
 */
package com.privaria.project.ime.skin;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.privaria.project.browser.utils.ApplicationUtils;

/**
 * 候选条上的按钮. setbg 按名字换一套背景 (皮肤).
 */
public class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 背景换成按下 / 选中 / 平常三种状态的图片, 参数是 drawable 的名字.
	 */
	public void setbg(String normal, String pressed, String selected) {
		String pkg = getContext().getPackageName();
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, getResources()
				.getDrawable(ApplicationUtils.getResId("drawable", pressed, pkg), null));
		bg.addState(new int[] { android.R.attr.state_selected }, getResources()
				.getDrawable(ApplicationUtils.getResId("drawable", selected, pkg), null));
		// The empty state set matches every state, so it must be added last: StateListDrawable
		// uses the first entry that matches, and putting this one first would hide the pressed and
		// selected images.
		bg.addState(new int[] {}, getResources()
				.getDrawable(ApplicationUtils.getResId("drawable", normal, pkg), null));
		setBackground(bg);
	}
}
