/*
 * Shrinks and fades pages as they leave the centre, stopping at 85% size and 50% alpha.
 */
package com.torlero.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小淡出：滑动中的页缩小并变淡，离开中间越远越小越淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0);
			return;
		}
		// The floor is reached early: |position| 0.1 gives 0.9, while 0.15 and beyond all give
		// 0.85.
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		// 缩小后两边留出的空隙由平移补上，使页面仍然贴着相邻页
		float gap = page.getWidth() * (1 - scale) / 2;
		// Example: width 1000 at scale 0.9 gives a 50 pixel shift, rightward for pages left of
		// centre.
		page.setTranslationX(position < 0 ? gap : -gap);
		page.setScaleX(scale);
		page.setScaleY(scale);
		// Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1; scale 0.9 gives about 0.67.
		page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
