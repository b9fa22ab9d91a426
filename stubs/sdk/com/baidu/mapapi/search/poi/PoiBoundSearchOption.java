/*
 * Stand-in for the Baidu search SDK: a keyword search inside a rectangle.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {

	LatLngBounds bound;
	String keyword;
	int pageNum;
	int pageCapacity = 10;

	public PoiBoundSearchOption bound(LatLngBounds bound) {
		this.bound = bound;
		return this;
	}

	public PoiBoundSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** The page to return, from 0. */
	public PoiBoundSearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	/** Places on a page (10 unless set). */
	public PoiBoundSearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
