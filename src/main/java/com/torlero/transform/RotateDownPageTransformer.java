/*
 * Tilts each page around its bottom centre by up to 20 degrees as it scrolls.
 */
package com.torlero.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 向下旋转：页面绕底边中点转动，滑出的页向两侧倾倒
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {

	private static final float MAX_ROTATION = 20f;

	@Override
	public void transformPage(View page, float position) {
		// Off-screen pages are straightened, not hidden.
		if (position < -1 || position > 1) {
			page.setRotation(0);
			return;
		}
		page.setPivotX(page.getWidth() / 2f);
		page.setPivotY(page.getHeight());
		// Example: position -1 gives -20 degrees, position 0.5 gives 10.
		page.setRotation(MAX_ROTATION * position);
	}
}
