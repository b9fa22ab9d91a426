/*
 * Stand-in for the Baidu map SDK (a renderer): a plain View holding a BaiduMap. A click on it is
 * passed to the map as a click at the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		map.click();
		return handled;
	}

	/**
	 * Empty, like the two below; Baidu's MapView pauses, resumes and frees its map in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
