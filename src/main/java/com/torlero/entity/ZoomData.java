/*
 * Serializable entry pairing a ZoomAddress with a package count and a map zoom level, all
 * read-only.
 */
package com.torlero.entity;

import java.io.Serializable;

public class ZoomData implements Serializable {
	private static final long serialVersionUID = 1L;
	private ZoomAddress zoom_address;
	/** 套餐数量 */
	private int count;
	/** 地图缩放级别 */
	private int level;

	public ZoomAddress getZoom_address() {
		return zoom_address;
	}

	public int getCount() {
		return count;
	}

	public int getLevel() {
		return level;
	}
}
