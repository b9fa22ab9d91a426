/*
 * Stand-in for the Baidu map SDK: a marker on the map, carrying the app's extra info Bundle.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

	final MarkerOptions options;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
