/*
 * Stand-in for the Baidu map SDK (a renderer): the map of a MapView. It draws nothing; it keeps
 * its status (centre, zoom), its markers and the app's listeners. A status change is reported to
 * the status listener at once; a click on the MapView is a click at the map's centre: on the
 * marker there (to the marker listener), else on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** The stand-in map opens on Chengdu, the app's default place. */
	private MapStatus status = new MapStatus(new LatLng(30.679943, 104.067923), 12f);
	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = update.applyTo(old);
		boolean changed = status.zoom != old.zoom || status.target.latitude != old.target.latitude
				|| status.target.longitude != old.target.longitude;
		if (changed && statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(old);
			statusChangeListener.onMapStatusChange(status);
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}

	/** Nothing is animated: the change is applied at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Only kept here, so no location layer is shown as on a Baidu map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	void click() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			LatLng p = marker.options.position;
			if (markerClickListener != null && Math.abs(p.latitude - status.target.latitude) < 1e-6
					&& Math.abs(p.longitude - status.target.longitude) < 1e-6 && markerClickListener.onMarkerClick(marker)) {
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(status.target);
		}
	}
}
