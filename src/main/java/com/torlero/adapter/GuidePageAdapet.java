/*
 * Pages guide views exactly as ViewPagerAdapter does.
 */
package com.torlero.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页适配器：与广告图相同的视图页适配器
 */
public class GuidePageAdapet extends ViewPagerAdapter {

	public GuidePageAdapet(List<View> pages) {
		super(pages);
	}
}
