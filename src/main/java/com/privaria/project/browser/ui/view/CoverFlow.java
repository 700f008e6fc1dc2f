/*
 * A Gallery that gives each child a static scale matrix whenever it is drawn. The thumbnail at the
 * centre keeps its full size, and the others shrink with their distance from the centre.
 */
package com.privaria.project.browser.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 窗口切换对话框里的缩略图画廊：居中的缩略图正常大小，两边的逐渐缩小
 */
public class CoverFlow extends Gallery {

	/**
	 * 离中心最远的缩略图缩到的比例
	 */
	private static final float MIN_SCALE = 0.7F;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = getWidth();
		// Before layout a width is zero; returning false leaves the child unscaled.
		if (width == 0 || child.getWidth() == 0)
			return false;
		int center = width / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// Offset is the distance from the centre as a fraction of the gallery width, capped at 1.
		// With width 600 and a child centred at 450, it is 150/600 = 0.25, giving a scale of 1 -
		// 0.3 * 0.25 = 0.925.
		float offset = Math.min(1.0F, Math.abs(childCenter - center) / (float) width);
		float scale = 1.0F - (1.0F - MIN_SCALE) * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		// Scaling about the child's own centre keeps it in place while it shrinks.
		matrix.setScale(scale, scale, child.getWidth() / 2.0F, child.getHeight() / 2.0F);
		return true;
	}
}
