/*
 * Turns each ViewPager page about a vertical edge, in proportion to its scroll position.
 */
package com.torlero.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 立方体翻转：页面绕靠近相邻页的竖边转动，像转动一个立方体的两个面
 */
public class CubeTransformer implements ViewPager.PageTransformer {

	private static final float MAX_ROTATION = 90f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0);
			return;
		}
		// Undoes the alpha 0 set above once a hidden page scrolls back into range.
		page.setAlpha(1);
		// 左边的页绕右边转，右边的页绕左边转
		page.setPivotX(position < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() / 2f);
		// Example: position -0.5 gives -45 degrees around the right edge.
		page.setRotationY(MAX_ROTATION * position);
	}
}
