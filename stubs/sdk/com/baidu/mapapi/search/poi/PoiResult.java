/*
 * Stand-in for the Baidu search SDK: the places a search found (an empty list when none).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	private final List<PoiInfo> places;

	PoiResult(List<PoiInfo> places) {
		this.places = places;
	}

	public List<PoiInfo> getAllPoi() {
		return places;
	}
}
