/*
 * Stand-in for the Baidu search SDK (Baidu's servers): reverse geocoding over the small place
 * list of PlaceList. A point's address is the address of the nearest listed place. The result
 * goes to the listener on the main looper.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		PoiInfo nearest = null;
		double best = Double.MAX_VALUE;
		for (PoiInfo place : PlaceList.all()) {
			double dLat = place.location.latitude - point.latitude;
			double dLng = place.location.longitude - point.longitude;
			double d = dLat * dLat + dLng * dLng;
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest.address);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
