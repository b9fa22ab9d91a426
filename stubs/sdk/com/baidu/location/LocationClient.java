/*
 * Stand-in for the Baidu location SDK (a device): on start() it reports, once and on the main
 * looper, the position set by the system properties baidu.location.latitude and
 * baidu.location.longitude, or null when they are not both set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		// Posts one report only, even with a scan span set, while the Baidu client keeps reporting
		// at that span when it is 1000 ms or more.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation currentLocation() {
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}
}
