/*
 * Applies per-page effects keyed on ViewPager position: hidden outside -1 to 1, untouched at or
 * left of 0, pinned and shrunk right of 0.
 */
package com.torlero.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 景深效果：向左滑出的页正常移动；从右边进入的页停在原地，由小变大、由透明变清楚
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0);
		} else if (position <= 0) {
			// Resets every property, since the same view may have been faded, shifted or scaled by
			// the branch below.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			page.setAlpha(1 - position);
			// 抵消翻页的移动，让页面留在原地
			page.setTranslationX(-position * page.getWidth());
			// Scale runs from 0.75 at position 1 to 1 at position 0; at 0.5 it is 0.875, with
			// alpha 0.5.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
