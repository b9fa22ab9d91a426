/*
 * Stand-in for the Baidu search SDK (Baidu's servers): place search over the small place list
 * of PlaceList. searchInBound finds the places inside the bounds whose name or address contains
 * the keyword (ignoring case), and returns the page that the option asks for. The result goes to the listener on the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInBound(PoiBoundSearchOption option) {
		String keyword = option.keyword.toLowerCase();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : PlaceList.all()) {
			if (option.bound.contains(place.location) && (place.name.toLowerCase().contains(keyword)
					|| place.address.toLowerCase().contains(keyword))) {
				found.add(place);
			}
		}
		int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
		final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
