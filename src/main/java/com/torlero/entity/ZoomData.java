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

	public void setZoom_address(ZoomAddress zoom_address) {
		this.zoom_address = zoom_address;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
