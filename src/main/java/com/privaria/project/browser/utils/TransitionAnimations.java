/*
 * Builds the 300 ms slide and fade animations for the toolbars, tab changes and windows dialog. A
 * lazily created singleton holds no state, and two private helpers fix the duration and the
 * coordinate type of every animation.
 */
package com.privaria.project.browser.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of the bars, the tab switches and the windows dialog, built in code. Each getter
 * returns a new animation, so two views never share one.
 */
public class TransitionAnimations {

	private static final int DURATION = 300;

	private static TransitionAnimations instance = null;

	public static TransitionAnimations getInstance() {
		if (instance == null)
			instance = new TransitionAnimations();
		return instance;
	}

	private TransitionAnimations() {
	}

	// 按自身高度或父视图宽度的比例平移
	private Animation slide(int type, float fromX, float toX, float fromY, float toY) {
		// All four values share one type, so they are fractions: for a 48 px bar, RELATIVE_TO_SELF
		// from -1 to 0 starts at y = -48.
		Animation animation = new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY);
		animation.setDuration(DURATION);
		return animation;
	}

	private Animation fade(float from, float to) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(DURATION);
		return animation;
	}

	public Animation getTopBarShowAnimation() {
		// Starts one bar height above its place and ends in place; the hide animation runs the
		// reverse.
		return slide(Animation.RELATIVE_TO_SELF, 0F, 0F, -1F, 0F);
	}

	public Animation getTopBarHideAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0F, 0F, 0F, -1F);
	}

	public Animation getBottomBarShowAnimation() {
		// The bottom bar uses +1 instead, so it enters from one own height below.
		return slide(Animation.RELATIVE_TO_SELF, 0F, 0F, 1F, 0F);
	}

	public Animation getBottomBarHideAnimation() {
		return slide(Animation.RELATIVE_TO_SELF, 0F, 0F, 0F, 1F);
	}

	// 上一个标签从左边进来
	public Animation getPreviousInAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, -1F, 0F, 0F, 0F);
	}

	public Animation getPreviousOutAnimation() {
		// The old tab leaves one parent width to the right while the previous tab enters from the
		// left, so both move the same way.
		return slide(Animation.RELATIVE_TO_PARENT, 0F, 1F, 0F, 0F);
	}

	// 下一个标签从右边进来
	public Animation getNextInAnimation() {
		return slide(Animation.RELATIVE_TO_PARENT, 1F, 0F, 0F, 0F);
	}

	public Animation getNextOutAnimation() {
		// Mirror of the previous pair: the old tab leaves to the left as the next one enters from
		// the right.
		return slide(Animation.RELATIVE_TO_PARENT, 0F, -1F, 0F, 0F);
	}

	// 窗口对话框里选中窗口时
	public Animation getInAnimation() {
		// Opacity goes from fully transparent to opaque over the same 300 ms.
		return fade(0F, 1F);
	}

	public Animation getOutAnimation() {
		return fade(1F, 0F);
	}
}
